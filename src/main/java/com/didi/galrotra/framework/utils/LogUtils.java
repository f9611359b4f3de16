/*
 * Static facade whose methods each pass their arguments unchanged to the LogUtils2 method of the
 * same level, so formatting, filtering and output are decided there. The one-argument forms send
 * no tag. d, w and e are short aliases of the tagged debug, warn and error, and info has no such
 * alias. The private constructor keeps the class from being instantiated.
 */
package com.didi.galrotra.framework.utils;

/**
 * 业务层日志工具，按级别转发给{@link LogUtils2}。
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String format) {
        LogUtils2.debug(format);
    }

    public static void debug(String tag, String format) {
        LogUtils2.debug(tag, format);
    }

    public static void d(String tag, String format) {
        LogUtils2.debug(tag, format);
    }

    public static void info(String format) {
        LogUtils2.info(format);
    }

    public static void info(String tag, String format) {
        LogUtils2.info(tag, format);
    }

    public static void warn(String format) {
        LogUtils2.warn(format);
    }

    public static void warn(String tag, String format) {
        LogUtils2.warn(tag, format);
    }

    public static void w(String tag, String format) {
        LogUtils2.warn(tag, format);
    }

    public static void error(String format) {
        LogUtils2.error(format);
    }

    public static void error(String tag, String format) {
        LogUtils2.error(tag, format);
    }

    public static void e(String tag, String format) {
        LogUtils2.error(tag, format);
    }
}
