/*
 * Static logging facade that passes each level, with or without a tag, and logged exceptions to
 * LogUtils2 unchanged. Only a single message string is taken and no formatting arguments, so
 * callers build the text themselves.
 */
package com.didi.galrotra.framework.utils;

/**
 * 带标签的日志入口，按级别转发给{@link LogUtils2}。
 */
public final class BtsLog {

    private BtsLog() {
    }

    public static void debug(String format) {
        LogUtils2.debug(format);
    }

    public static void debug(String tag, String format) {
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

    public static void error(String format) {
        LogUtils2.error(format);
    }

    public static void error(String tag, String format) {
        LogUtils2.error(tag, format);
    }

    public static void logException(Throwable e) {
        LogUtils2.logException(e);
    }
}
