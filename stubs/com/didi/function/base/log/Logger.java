/*
 * Stand-in for the function base library's logger (com.didi.function.base.log.Logger): lines go to the Android
 * log, tagged module/tag.
 */
package com.didi.function.base.log;

import android.util.Log;

public class Logger {
    public static void debug(String module, String tag, String msg) {
        Log.d(module + "/" + tag, msg);
    }

    public static void info(String module, String tag, String msg) {
        Log.i(module + "/" + tag, msg);
    }

    public static void warn(String module, String tag, String msg) {
        Log.w(module + "/" + tag, msg);
    }

    public static void error(String module, String tag, String msg, Throwable t) {
        Log.e(module + "/" + tag, msg, t);
    }
}
