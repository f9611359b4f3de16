/*
 * Writes debug-level log lines under one tag; String.valueOf turns a null message into the text
 * null.
 */
package com.didi.sdk.psgroutechooser.util;

import android.util.Log;

/**
 * 多路线日志
 */
public final class LogUtil {

    private static final String TAG = "RouteChooser";

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
