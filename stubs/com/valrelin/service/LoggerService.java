/*
 * Stand-in for the platform's logging service of the Hummer pages (com.valrelin.service.LoggerService): events go
 * to the Android log at their level; setLogType sets the lowest level written (0 trace .. 4 error).
 */
package com.valrelin.service;

import android.util.Log;

import java.util.Map;

public class LoggerService {
    private volatile int logType;

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getLogType() {
        return logType;
    }

    public void trace(String category, Map<String, Object> log) {
        write(0, Log.VERBOSE, category, log);
    }

    public void debug(String category, Map<String, Object> log) {
        write(1, Log.DEBUG, category, log);
    }

    public void info(String category, Map<String, Object> log) {
        write(2, Log.INFO, category, log);
    }

    public void warn(String category, Map<String, Object> log) {
        write(3, Log.WARN, category, log);
    }

    public void error(String category, Map<String, Object> log) {
        write(4, Log.ERROR, category, log);
    }

    private void write(int level, int priority, String category, Map<String, Object> log) {
        if (level >= logType) {
            Log.println(priority, "MFE/" + category, String.valueOf(log));
        }
    }
}
