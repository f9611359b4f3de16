/*
 * Static helpers that hand a tag and message straight to the Android log, at debug or error level.
 */
package com.didichuxing.tracklib.util;

import android.util.Log;

/**
 * 风险驾驶检测的日志，写到 Android 日志
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
