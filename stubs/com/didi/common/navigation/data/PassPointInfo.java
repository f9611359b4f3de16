/*
 * Stand-in for the navigation SDK's pass point (com.didi.common.navigation.data.PassPointInfo): a
 * point on the route (a via point or the end), with its eta and distance, plain data.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;

public class PassPointInfo {
    private long pointId;
    private int pointType;
    private LatLng point;
    private int eta;
    private int distance;

    public long getPointId() {
        return pointId;
    }

    public void setPointId(long pointId) {
        this.pointId = pointId;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public LatLng getPoint() {
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public int getEta() {
        return eta;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
