/*
 * Writes debug lines under the fixed tag "poibase". log puts the caller's tag in front at info
 * level, and d turns a null message into an empty line.
 */
package com.sdk.poibase;

import android.util.Log;

/**
 * 地址 SDK 的调试日志
 */
public final class Logger {
    private static final String TAG = "poibase";

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "" : msg);
    }
}
