/*
 * Logs a numeric event id at debug level, but only while the class tag is loggable at DEBUG.
 */
package com.sdk.address.util;

import android.util.Log;

/**
 * 地址 SDK 的计数埋点：只写调试日志
 */
public final class StatisticsUtils {
    private static final String TAG = "StatisticsUtils";

    private StatisticsUtils() {
    }

    public static void record(int eventId) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "event " + eventId);
        }
    }
}
