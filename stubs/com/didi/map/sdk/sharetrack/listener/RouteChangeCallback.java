/*
 * Stand-in for the share-track SDK's route listener (com.didi.map.sdk.sharetrack.listener.RouteChangeCallback).
 */
package com.didi.map.sdk.sharetrack.listener;

import com.didi.common.map.model.LatLng;

import java.util.List;

public interface RouteChangeCallback {
    /** The route's start, end and destination; routePoints may be null. */
    void onRouteChanged(LatLng startPoint, LatLng endPoint, LatLng destPoint, List<LatLng> routePoints);
}
