/*
 * Stand-in for the sync-trip SDK's trip type (com.didi.map.synctrip.sdk.SyncTripType).
 */
package com.didi.map.synctrip.sdk;

public enum SyncTripType {
    SYNC_TRIP_TYPE_PICKUP,
    SYNC_TRIP_TYPE_ON_TRIP,
    SYNC_TRIP_TYPE_DEPARTURE_MODIFY
}
