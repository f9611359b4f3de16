/*
 * Stand-in for the safety-guard SDK's logger (com.didi.sdk.safetyguard.util.Logger): writes to logcat.
 */
package com.didi.sdk.safetyguard.util;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
