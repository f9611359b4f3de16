/*
 * Stand-in for the share-track SDK's personal route listener
 * (com.didi.map.sdk.sharetrack.listener.RoutePersonalCallback).
 */
package com.didi.map.sdk.sharetrack.listener;

public interface RoutePersonalCallback {
    void onRoutePersonalResult(int type, String text);
}
