/*
 * Stand-in for the maker's SDK data-layer logger: named loggers that write to logcat.
 */
package com.didi.sdk.data;

import android.util.Log;

public class Logger {

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void info(String message) {
        Log.i(name, String.valueOf(message));
    }
}
