/*
 * Stand-in for the maker's SDK tagged logger: Logger.t(tag) gives a printer that writes to logcat.
 */
package com.didi.sdk.log;

import android.util.Log;

public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger t(String tag) {
        return new Logger(tag);
    }

    public void normalLog(String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Logs under the tag "Logger".
     */
    public static void i(String message) {
        Log.i("Logger", String.valueOf(message));
    }

    /** Debug log under the tag "Logger". */
    public static void d(String message) {
        Log.d("Logger", String.valueOf(message));
    }

    /** Logs under the given tag. */
    public static void easylog(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
