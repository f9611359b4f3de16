/*
 * Every public logging call goes through logInternal, which writes to the Android log and to an
 * SDK logger under one tag. The caller's class name and file position come from the stack only
 * while framework debug or the debug switch is on. An explicit tag replaces that class name.
 * Verbose and debug messages reach the Android log only while the debug switch is on. The Android
 * log is skipped entirely when framework debug is on. Once the debug switch turns on, it stays on
 * for the process.
 */
package com.didi.galrotra.framework.utils;

import android.text.TextUtils;
import android.util.Log;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public final class LogUtils2 {

    /**
     * One tag for all output; per-call tags end up inside the message text, not here.
     */
    private static String logTag = "BtsLog";

    /**
     * Both fields default to empty, so messages can be assembled without null checks when no
     * caller data is gathered.
     */
    private static class LogInfo {
        private String callerName = "";
        private String location = "";

        private LogInfo() {
        }
    }

    static class DebugSwitch {

        /**
         * Read once when the class loads, from the system log level set for this tag.
         */
        private static boolean debugLoggable = Log.isLoggable("BtsDebugLog", Log.DEBUG);
        private static boolean debugEnabled = false;
        private static boolean configLoaded = false;

        static boolean isDebugEnabled() {
            // OR-ing keeps the switch on once either source enables it; nothing ever turns it off.
            debugEnabled |= debugLoggable;
            if (configLoaded) {
                return debugEnabled;
            }
            IToggle toggle = Apollo.getToggle("bts_log_config");
            if (toggle != null) {
                String param = toggle.getExperiment().getParam("enable_debug", "0");
                // Marked loaded only when the toggle exists, so a missing toggle is queried again
                // on each call until it appears.
                configLoaded = true;
                debugEnabled |= TextUtils.equals(param, "1");
            }
            return debugEnabled;
        }
    }

    private static LogInfo buildCallerInfo(String tag) {
        final LogInfo info = new LogInfo();
        if (FwEnvironment.debugEnabled || DebugSwitch.isDebugEnabled()) {
            final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // Fixed stack depth: adding another call level between the public methods and this one
            // shifts which frame is read.
            final int index = 5;
            if (elements != null && elements.length > index) {
                final StackTraceElement element = elements[index];
                /* 类名 */
                final String className = element.getClassName();
                if (!TextUtils.isEmpty(className)) {
                    /* 文件名 */
                    final String filename = element.getFileName();
                    /* 类名称 */
                    String shortName = "";
                    // The file name up to its first dot is preferred, so "Foo.java" gives "Foo".
                    // Without a usable file name, the simple class name after the last dot is
                    // used.
                    if (!TextUtils.isEmpty(filename) && filename.contains(".")) {
                        shortName = filename.substring(0, filename.indexOf("."));
                    }
                    info.callerName = TextUtils.isEmpty(shortName) ?
                            className.substring(className.lastIndexOf(".") + 1, className.length())
                            : shortName;
                    /* 行号 */
                    info.location = " (" + element.getFileName()
                            + ":" + element.getLineNumber() + ") ";
                }
            }
        }
        // An explicit tag wins over any caller name found above.
        if (!TextUtils.isEmpty(tag)) {
            info.callerName = tag;
        }
        return info;
    }

    private static void logInternal(int lvl, Throwable throwable, String tag, String format) {
        // Nothing is logged without either a message or a throwable.
        if (TextUtils.isEmpty(format) && throwable == null) {
            return;
        }
        final LogInfo info = buildCallerInfo(tag);
        final Logger logger = LoggerFactory.getLogger(logTag);
        if (!FwEnvironment.debugEnabled) {
            String content = null;
            // Verbose and debug text is built, and so written, only while the debug switch is on;
            // other levels always are.
            if ((lvl != Log.VERBOSE && lvl != Log.DEBUG) || DebugSwitch.isDebugEnabled()) {
                // Presizes the builder for caller name, space, message, space and location. "Foo",
                // "hi" and an empty location give 3 + 1 + 2 + 1 + 0 = 7.
                int len = 0;
                len += info.callerName.length();
                len += 1;
                len += TextUtils.isEmpty(format) ? 0 : format.length();
                len += 1;
                len += info.location.length();
                StringBuilder sb = new StringBuilder(len);
                sb.append(info.callerName).append(" ").append(format).append(" ").append(info.location);
                content = sb.toString();
            }
            if (!TextUtils.isEmpty(content)) {
                switch (lvl) {
                    case Log.VERBOSE:
                        Log.v(logTag, content);
                        break;
                    case Log.DEBUG:
                        Log.d(logTag, content);
                        break;
                    case Log.INFO:
                        Log.i(logTag, content);
                        break;
                    case Log.WARN:
                        Log.w(logTag, content);
                        break;
                    case Log.ERROR:
                        // The stack trace is attached to the Android log only while the debug
                        // switch is on.
                        if (FwEnvironment.debugEnabled || DebugSwitch.isDebugEnabled()) {
                            Log.e(logTag, content, throwable);
                        } else {
                            Log.e(logTag, content);
                        }
                        break;
                }
            }
        }
        // Runs for every level whatever happened above, so the SDK logger receives each message.
        switch (lvl) {
            case Log.ERROR:
                if (throwable == null) {
                    logger.error("%s %s %s", info.callerName, format, info.location);
                } else {
                    // With a throwable, the message is formatted here with String.format and the
                    // throwable is passed separately.
                    logger.error(String.format("%s %s %s", info.callerName, format, info.location), throwable);
                }
                break;
            case Log.VERBOSE:
                logger.trace("%s %s %s", info.callerName, format, info.location);
                break;
            case Log.DEBUG:
                // While the debug switch is on, debug messages are raised to info level with a
                // DEBUG prefix.
                if (DebugSwitch.isDebugEnabled()) {
                    logger.info("DEBUG %s %s %s", info.callerName, format, info.location);
                } else {
                    logger.debug("%s %s %s", info.callerName, format, info.location);
                }
                break;
            case Log.INFO:
                logger.info("%s %s %s", info.callerName, format, info.location);
                break;
            case Log.WARN:
                logger.warn("%s %s %s", info.callerName, format, info.location);
                break;
        }
    }

    public static void verbose(String format) {
        logInternal(Log.VERBOSE, null, null, format);
    }

    public static void verbose(String tag, String format) {
        logInternal(Log.VERBOSE, null, tag, format);
    }

    public static void debug(String format) {
        logInternal(Log.DEBUG, null, null, format);
    }

    public static void debug(String tag, String format) {
        logInternal(Log.DEBUG, null, tag, format);
    }

    public static void info(String format) {
        logInternal(Log.INFO, null, null, format);
    }

    public static void info(String tag, String format) {
        logInternal(Log.INFO, null, tag, format);
    }

    public static void warn(String format) {
        logInternal(Log.WARN, null, null, format);
    }

    public static void warn(String tag, String format) {
        logInternal(Log.WARN, null, tag, format);
    }

    public static void error(String format) {
        logInternal(Log.ERROR, null, null, format);
    }

    public static void error(Throwable e) {
        logInternal(Log.ERROR, e, null, null);
    }

    public static void error(String tag, String format) {
        logInternal(Log.ERROR, null, tag, format);
    }

    public static void error(String format, Throwable e) {
        logInternal(Log.ERROR, e, null, format);
    }

    public static void error(String tag, String format, Throwable e) {
        logInternal(Log.ERROR, e, tag, format);
    }

    /**
     * Same call as error(Throwable) and exception(Throwable): error level, throwable only, null
     * message.
     */
    public static void logException(Throwable e) {
        logInternal(Log.ERROR, e, null, null);
    }

    /**
     * Short aliases: d and i behave exactly like debug(tag, format) and info(tag, format).
     */
    public static void d(String tag, String format) {
        logInternal(Log.DEBUG, null, tag, format);
    }

    public static void i(String tag, String format) {
        logInternal(Log.INFO, null, tag, format);
    }

    public static void exception(Throwable e) {
        logInternal(Log.ERROR, e, null, null);
    }

    public static void exception(String format, Throwable e) {
        logInternal(Log.ERROR, e, null, format);
    }

}
