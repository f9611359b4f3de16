/*
 * Stand-in for the navigation SDK's route (com.didi.navi.core.model.NaviRoute). No route is
 * planned in this build: a route is only a named list of points.
 */
package com.didi.navi.core.model;

import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class NaviRoute {
    private final String routeId;
    private final List<LatLng> points = new ArrayList<>();

    public NaviRoute(String routeId, List<LatLng> points) {
        this.routeId = routeId;
        if (points != null) {
            this.points.addAll(points);
        }
    }

    public String getRouteId() {
        return routeId;
    }

    public List<LatLng> getRoutePoints() {
        return points;
    }
}
