/*
 * Pairs a map marker with the route item it shows.
 */
package com.didi.map.flow.route.model;

import com.didi.common.map.model.Marker;

public class RouteMarker {
    public Marker marker;
    public RouteItem item;
}
