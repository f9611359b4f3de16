/*
 * Callback given a changed route's id, name, endpoints and departure time.
 */
package com.didi.theonebts.business.profile.api;

public interface RouteChangeListener {

    void onRouteChanged(String routeId, String routeName, String fromAddress, String toAddress, String departureTime);
}
