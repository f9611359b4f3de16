/*
 * Stand-in for the maker's location SDK log (com.didichuxing.bigdata.dp.locsdk.LogHelper): lines go
 * to the debug log.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void logBamai(String msg) {
        Log.d("locsdk", msg == null ? "" : msg);
    }
}
