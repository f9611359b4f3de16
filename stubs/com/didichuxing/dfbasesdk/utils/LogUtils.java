/*
 * Stand-in for the maker's face base SDK logger (com.didichuxing.dfbasesdk.utils.LogUtils).
 */
package com.didichuxing.dfbasesdk.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.d("DFBase", msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}
