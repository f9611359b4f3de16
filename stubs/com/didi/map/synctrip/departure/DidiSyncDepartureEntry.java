/*
 * Stand-in for the sync-trip SDK's pickup-change entry (com.didi.map.synctrip.departure.DidiSyncDepartureEntry):
 * keeps whether the pickup-change page is showing full screen.
 */
package com.didi.map.synctrip.departure;

public final class DidiSyncDepartureEntry {
    private static boolean fullScreen;

    private DidiSyncDepartureEntry() {
    }

    public static void setDDFullScreenValue(boolean value) {
        fullScreen = value;
    }

    public static boolean isDDFullScreen() {
        return fullScreen;
    }
}
