/*
 * Adapts a plain list of coordinates to the INaviRouteDelegate contract, treating it as a straight
 * line from its first point to its last. Only the points, the two endpoints and the distance come
 * from the list. Time, segments, way points, road names and colors are fixed empty or zero values,
 * so callers get a route with no navigation detail.
 */
package com.didi.sdk.map.walknavi.didiwalkline.convert;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.common.navigation.data.WayPoint;
import com.didi.sdk.map.walknavi.util.DistanceUtil;

import java.util.List;

public class NativeStraightLineDelegate implements INaviRouteDelegate {

    /**
     * Held by reference, not copied. It may be null, which the readers below check before use.
     */
    private List<LatLng> routePoints;

    public NativeStraightLineDelegate(List<LatLng> latLngList) {
        routePoints = latLngList;
    }

    @Override
    public List<LatLng> getRoutePoints() {
        return routePoints == null ? null : routePoints;
    }

    @Override
    public List<String> getRoadNames() {
        return null;
    }

    @Override
    public String getDistanceInfo() {
        int dis = 0;
        String res = "";
        if(null != routePoints && routePoints.size() >= 2) {
            // Measures only the direct distance between the first and last points and ignores any
            // points between them. The cast truncates, so 12.7 becomes 12.
            dis = (int)DistanceUtil.distanceBetween(routePoints.get(0), routePoints.get(routePoints.size() - 1));
        }
        // A null list, fewer than two points or a zero distance all yield "". A distance under 1,
        // such as 0.4, truncates to 0 and also yields "".
        if(dis > 0) {
            res = String.valueOf(dis);
        }
        return res;
    }

    @Override
    public int getTime() {
        return 0;
    }

    @Override
    public List<WayPoint> getWayPoints() {
        return null;
    }

    @Override
    public int getSegmentSize() {
        return 0;
    }

    @Override
    public int getSegmentDistance(int i) {
        return 0;
    }

    @Override
    public boolean hasFeeSegment() {
        return false;
    }

    @Override
    public LatLng getRouteStartPoint() {
        LatLng startPoint = null;
        // A list with a single point has no start here: the result is null, as it is for a null or
        // empty list.
        if(null != routePoints && routePoints.size() >= 2) {
            startPoint = routePoints.get(0);
        }
        return startPoint;
    }

    @Override
    public LatLng getRouteDestPoint() {
        LatLng endPoint = null;
        // Uses the same two-point minimum as the start point, so the last point of a one-point
        // list is never returned.
        if(null != routePoints && routePoints.size() >= 2) {
            endPoint = routePoints.get(routePoints.size() - 1);
        }
        return endPoint;
    }

    @Override
    public boolean isRouteTypePersonal() {
        return false;
    }

    @Override
    public String getRouteRecommendMsg() {
        return "";
    }

    @Override
    public LineOptions.MultiColorLineInfo[] getLineColorInfos() {
        return new LineOptions.MultiColorLineInfo[0];
    }

    @Override
    public String getRouteId() {
        return "";
    }
}
