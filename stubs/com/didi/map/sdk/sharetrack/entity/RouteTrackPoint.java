/*
 * Stand-in for the share-track SDK's route point (com.didi.map.sdk.sharetrack.entity.RouteTrackPoint):
 * a point of the order's route with its eta (minutes) and distance (metres), plain data.
 */
package com.didi.map.sdk.sharetrack.entity;

import com.didi.common.map.model.LatLng;

public class RouteTrackPoint {
    private final long pointId;
    private final int pointType;
    private final LatLng point;
    private final int eta;
    private final int distance;

    public RouteTrackPoint(long pointId, int pointType, LatLng point, int eta, int distance) {
        this.pointId = pointId;
        this.pointType = pointType;
        this.point = point;
        this.eta = eta;
        this.distance = distance;
    }

    public long getPointId() {
        return pointId;
    }

    public int getPointType() {
        return pointType;
    }

    public LatLng getPoint() {
        return point;
    }

    public int getEta() {
        return eta;
    }

    public int getDistance() {
        return distance;
    }
}
