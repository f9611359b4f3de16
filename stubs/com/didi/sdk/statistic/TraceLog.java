/*
 * Stand-in for the maker's trace statistics: trace points are only written to the debug log.
 */
package com.didi.sdk.statistic;

import android.util.Log;

public class TraceLog {
    public static void addLog(String event) {
        Log.d("TraceLog", event);
    }
}
