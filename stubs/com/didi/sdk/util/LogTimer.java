/*
 * Stand-in for the maker's common util library (com.didi.sdk.util): a method timer for launch
 * logs. methodStart notes the time in an ElapsedTime; methodEnd logs the milliseconds since then.
 */
package com.didi.sdk.util;

import android.os.SystemClock;
import android.util.Log;

public class LogTimer {
    private static final String TAG = "LogTimer";
    private static final LogTimer INSTANCE = new LogTimer();

    public static LogTimer get() {
        return INSTANCE;
    }

    public void methodStart(ElapsedTime elapsedTime, String method) {
        elapsedTime.start = SystemClock.uptimeMillis();
    }

    public void methodEnd(ElapsedTime elapsedTime, String method) {
        Log.d(TAG, method + " " + (SystemClock.uptimeMillis() - elapsedTime.start) + "ms");
    }

    public static class ElapsedTime {
        long start = SystemClock.uptimeMillis();
    }
}
