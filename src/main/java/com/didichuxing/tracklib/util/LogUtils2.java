/*
 * Static wrappers over the Android log. The one-argument methods log under the fixed tag "obd",
 * the others under the caller's tag, and the Throwable overloads also log the stack trace at error
 * level.
 */
package com.didichuxing.tracklib.util;

import android.util.Log;

/**
 * 设备（OBD）相关日志，写到 Android 日志，默认 tag 为 "obd"
 */
public final class LogUtils2 {
    private static final String TAG = "obd";

    private LogUtils2() {
    }

    /**
     * Debug level under "obd", the same output as d(String).
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Same output as log(tag, msg), d(tag, msg) and debug(tag, msg): debug level under the given
     * tag.
     */
    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Verbose level under "obd", the lowest level these wrappers offer.
     */
    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
