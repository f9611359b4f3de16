/*
 * Stand-in for the sync-trip SDK's route listener (com.didi.map.synctrip.sdk.routedata.SyncTripRouteListener).
 */
package com.didi.map.synctrip.sdk.routedata;

public interface SyncTripRouteListener {
    void onRouteDataChanged();
}
