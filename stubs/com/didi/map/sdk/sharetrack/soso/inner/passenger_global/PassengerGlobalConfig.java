/*
 * Stand-in for the share-track SDK's passenger settings
 * (com.didi.map.sdk.sharetrack.soso.inner.passenger_global.PassengerGlobalConfig).
 */
package com.didi.map.sdk.sharetrack.soso.inner.passenger_global;

public class PassengerGlobalConfig {
    /** Whether the part of the route already driven is erased. */
    public static boolean eraseHistoryTrack = false;
}
