/*
 * Stand-in for the payment SDK's log helper: lines go to the Android log.
 */
package com.didi.sdk.payment.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
