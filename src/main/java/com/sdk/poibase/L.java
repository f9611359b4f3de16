/*
 * Static log wrappers that format the message with String.format before writing to logcat at info,
 * debug or error level. A null message logs as an empty line. A message with no args is written as
 * is, so any % signs in it are kept. If formatting fails, the raw message is logged instead.
 */
package com.sdk.poibase;

import android.util.Log;

/**
 * 日志：格式化后写入 logcat，格式错误时原样输出
 */
public final class L {
    private L() {
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            // For example, "id=%d" with the arg "x" throws IllegalFormatConversionException, and
            // "id=%d" itself is logged.
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, t == null ? "" : t.toString(), t);
    }
}
