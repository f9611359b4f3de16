/*
 * Stand-in for the maker's logging SDK (com.didi.sdk.logging): a named logger. This one writes to
 * android.util.Log under its name; nothing is stored or uploaded.
 */
package com.didi.sdk.logging;

public interface Logger {
    void trace(String format, Object... args);

    void debug(String format, Object... args);

    void d(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);

    void error(String msg, Throwable throwable);

    /** An event line: tag, event name and message. */
    void infoEvent(String tag, String event, String msg);

    void debugEvent(String tag, String event, String msg);
}
