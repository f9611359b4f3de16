/*
 * Stand-in for the sync-trip SDK's log (com.didi.map.synctrip.sdk.log.SyncTripLog): debug log only.
 */
package com.didi.map.synctrip.sdk.log;

import android.util.Log;

public final class SyncTripLog {
    private SyncTripLog() {
    }

    public static void log(String msg) {
        if (Log.isLoggable("SyncTrip", Log.DEBUG)) {
            Log.d("SyncTrip", msg);
        }
    }
}
