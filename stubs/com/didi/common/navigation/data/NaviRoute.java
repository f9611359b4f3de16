/*
 * Stand-in for the navigation SDK's route (com.didi.common.navigation.data.NaviRoute): its points,
 * its pass-by points and the colours of its stretches (none from the stand-in engine).
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;

import java.util.ArrayList;
import java.util.List;

public class NaviRoute {
    private final List<LatLng> routePoints = new ArrayList<>();
    private final List<WayPoint> wayPoints = new ArrayList<>();
    private LineOptions.MultiColorLineInfo[] lineColorInfos;

    public List<LatLng> getRoutePoints() {
        return routePoints;
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }

    public LineOptions.MultiColorLineInfo[] getLineColorInfos() {
        return lineColorInfos;
    }

    public void setLineColorInfos(LineOptions.MultiColorLineInfo[] infos) {
        this.lineColorInfos = infos;
    }
}
