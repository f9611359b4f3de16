/*
 * Stand-in for the video alarm SDK's logger (com.didi.saga.videoalarm.util.Logger): lines go to the Android log.
 */
package com.didi.saga.videoalarm.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "VideoAlarm";

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
