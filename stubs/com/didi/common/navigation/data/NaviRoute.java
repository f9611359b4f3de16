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
    private INaviRouteDelegate delegate;

    public NaviRoute() {
    }

    /** A route read from an outside source: its points and pass-by points are copied in. */
    public NaviRoute(INaviRouteDelegate delegate) {
        this.delegate = delegate;
        if (delegate != null) {
            if (delegate.getRoutePoints() != null) {
                routePoints.addAll(delegate.getRoutePoints());
            }
            if (delegate.getWayPoints() != null) {
                wayPoints.addAll(delegate.getWayPoints());
            }
            lineColorInfos = delegate.getLineColorInfos();
        }
    }

    public int getSegmentSize() {
        return delegate == null ? (routePoints.size() > 1 ? 1 : 0) : delegate.getSegmentSize();
    }

    /** Metres of stretch i; the stand-in engine's own routes are one stretch. */
    public int getSegmentDistance(int i) {
        if (delegate != null) {
            return delegate.getSegmentDistance(i);
        }
        double sum = 0;
        for (int k = 1; k < routePoints.size(); k++) {
            LatLng a = routePoints.get(k - 1);
            LatLng b = routePoints.get(k);
            double dLat = Math.toRadians(b.latitude - a.latitude);
            double dLng = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
            sum += 6378137.0 * Math.sqrt(dLat * dLat + dLng * dLng);
        }
        return (int) sum;
    }

    public LatLng getRouteStartPoint() {
        if (delegate != null) {
            return delegate.getRouteStartPoint();
        }
        return routePoints.isEmpty() ? null : routePoints.get(0);
    }

    public LatLng getRouteDestPoint() {
        if (delegate != null) {
            return delegate.getRouteDestPoint();
        }
        return routePoints.isEmpty() ? null : routePoints.get(routePoints.size() - 1);
    }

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

    /** Metres of the whole route. */
    public int getDistance() {
        int sum = 0;
        for (int i = 0, n = Math.max(getSegmentSize(), 1); i < n; i++) {
            sum += getSegmentDistance(i);
        }
        return sum;
    }

    /** The distance as the SDK words it: "1.2公里" from a kilometre on, else "350米". */
    public String getDistanceInfo() {
        int meters = getDistance();
        if (meters >= 1000) {
            return String.format(java.util.Locale.US, "%.1f公里", meters / 1000f);
        }
        return meters + "米";
    }

    /** Minutes to drive the route at 30 km/h. */
    public int getTime() {
        return (int) Math.ceil(getDistance() / (30000d / 60d));
    }
}
