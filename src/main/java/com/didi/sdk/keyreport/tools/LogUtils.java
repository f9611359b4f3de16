/*
 * Android log helpers: every public method builds its message with String.format through one
 * private step, then passes tag, message and any Throwable to the matching Log level.
 */
package com.didi.sdk.keyreport.tools;

import android.util.Log;

/**
 * 上报模块的日志：tag 加上 String.format 格式的内容
 */
public class LogUtils {

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void w(String tag, Throwable t, String format, Object... args) {
        Log.w(tag, format(format, args), t);
    }

    public static void e(String tag, Throwable t, String format, Object... args) {
        Log.e(tag, format(format, args), t);
    }

    /**
     * Returns "null" for a null pattern, and the pattern untouched when there are no arguments, so
     * a lone "%" in a plain message is kept. A mismatch such as "n=%d" with "x" throws a
     * RuntimeException and falls back to the raw pattern, so a format error never escapes a log
     * call.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
