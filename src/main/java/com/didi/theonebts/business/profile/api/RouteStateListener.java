/*
 * Callback given a route's id and its new state as a string.
 */
package com.didi.theonebts.business.profile.api;

public interface RouteStateListener {

    void onRouteStateChanged(String routeId, String state);
}
