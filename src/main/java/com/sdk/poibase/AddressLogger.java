/*
 * Static logging helpers. log writes at info level under one fixed tag and puts the caller's tag
 * in front of the text; info and error use the caller's tag and go through L, which formats the
 * args.
 */
package com.sdk.poibase;

import android.util.Log;

/**
 * 地址 SDK 的业务日志
 */
public final class AddressLogger {
    private static final String TAG = "AddressLogger";

    private AddressLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void info(String tag, String msg, Object... args) {
        L.i(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        L.e(tag, msg, args);
    }
}
