/*
 * Thin wrappers over android.util.Log: d, debug and error(msg) use the fixed "Didipay" tag, the
 * others take the caller's tag. Each passes the message through String.valueOf, so a null message
 * is logged as "null".
 */
package com.didi.didipay.pay.util;

import android.util.Log;

/**
 * 滴滴付日志. Lines go to the Android log under the tag "Didipay" unless a tag is given.
 */
public final class Logger {

    private static final String TAG = "Didipay";

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
