/*
 * Stand-in for the maker's logging SDK (com.didi.sdk.logging): hands out loggers that write to
 * android.util.Log under their name.
 */
package com.didi.sdk.logging;

import android.util.Log;

public class LoggerFactory {
    public static Logger getLogger(String name) {
        return new LogcatLogger(name);
    }

    public static Logger getLogger(Class<?> clazz) {
        return new LogcatLogger(clazz.getSimpleName());
    }

    private static class LogcatLogger implements Logger {
        private final String name;

        LogcatLogger(String name) {
            this.name = name;
        }

        private static String format(String format, Object... args) {
            if (format == null || args == null || args.length == 0) {
                return String.valueOf(format);
            }
            try {
                return String.format(format, args);
            } catch (RuntimeException e) {
                return format;
            }
        }

        @Override
        public void trace(String format, Object... args) {
            Log.v(name, format(format, args));
        }

        @Override
        public void debug(String format, Object... args) {
            Log.d(name, format(format, args));
        }

        @Override
        public void d(String format, Object... args) {
            Log.d(name, format(format, args));
        }

        @Override
        public void info(String format, Object... args) {
            Log.i(name, format(format, args));
        }

        @Override
        public void warn(String format, Object... args) {
            Log.w(name, format(format, args));
        }

        @Override
        public void error(String format, Object... args) {
            Log.e(name, format(format, args));
        }

        @Override
        public void error(String msg, Throwable throwable) {
            Log.e(name, msg, throwable);
        }

        @Override
        public void infoEvent(String tag, String event, String msg) {
            Log.i(name, tag + " " + event + " " + msg);
        }

        @Override
        public void debugEvent(String tag, String event, String msg) {
            Log.d(name, tag + " " + event + " " + msg);
        }
    }
}
