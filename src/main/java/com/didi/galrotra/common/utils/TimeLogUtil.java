/*
 * Measures elapsed wall-clock time from one shared static start mark. markStart sets the mark, and
 * each logElapsed method logs the milliseconds since then with a tag and message and returns that
 * value. Without an earlier markStart the start is 0, so the result is the time since the epoch.
 */
package com.didi.galrotra.common.utils;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

/**
 * 此类主要用来打印程序中的时间消耗，方便排查
 */
public class TimeLogUtil {

    private static final String TAG = "BtsTimeLogUtil";
    private static final String EMPTY_MESSAGE = "";
    public static final int LOG_TYPE_INFO = 0;
    public static final int LOG_TYPE_WARN = 1;

    /**
     * Shared by all callers and threads, so a second markStart moves the mark for everyone.
     */
    public static long startTime = 0;

    /**
     * 当程序中某块逻辑需要统计耗时时，调用此方法标记开始时间
     */
    public static void markStart() {
        startTime = System.currentTimeMillis();
    }

    public static long logElapsedDefault() {
        return logIntervalInfo(elapsedSinceStart(), TAG, EMPTY_MESSAGE);
    }

    public static long logElapsedTag(String tag) {
        return logIntervalInfo(elapsedSinceStart(), tag, EMPTY_MESSAGE);
    }

    public static long logElapsedWithMessage(String tag, String message) {
        return logIntervalInfo(elapsedSinceStart(), tag, message);
    }

    public static long logElapsedWithLevel(String tag, String message, int logLevel) {
        return logInterval(elapsedSinceStart(), tag, message, logLevel);
    }

    private static long elapsedSinceStart() {
        return System.currentTimeMillis() - startTime;
    }

    private static long logIntervalInfo(long deltaTime, String tag, String message) {
        return logInterval(deltaTime, tag, message, LOG_TYPE_INFO);
    }

    /**
     * LOG_TYPE_INFO goes to debug output and any other level goes to info. For example, ("net",
     * "load", 1) after 250 ms logs "load time interval=250" at info and returns 250.
     */
    private static long logInterval(long deltaTime, String tag, String message, int logLevel) {
        if (logLevel == LOG_TYPE_INFO) {
            LogUtils2.debug(tag, ReusableStringBuilder.getInstance()
                    .append(message).append(" time interval=").append(deltaTime).toString());
        } else {
            LogUtils2.info(tag, ReusableStringBuilder.getInstance()
                    .append(message).append(" time interval=").append(deltaTime).toString());
        }
        return deltaTime;
    }
}
