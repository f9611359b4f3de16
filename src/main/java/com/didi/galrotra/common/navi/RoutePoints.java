/*
 * Holds a route's start, end and ordered waypoints, with value equality. Two instances are equal
 * when both endpoints and each waypoint at the same index match under LatLngUtil.isSameLatLng.
 */
package com.didi.galrotra.common.navi;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;

import java.util.List;

public class RoutePoints {

    public LatLng start;
    public LatLng end;
    public List<LatLng> waypoints;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RoutePoints points = (RoutePoints) o;

        // Endpoints are compared through LatLngUtil rather than LatLng.equals.
        if (!LatLngUtil.isSameLatLng(start, points.start)) {
            return false;
        }
        if (!LatLngUtil.isSameLatLng(end, points.end)) {
            return false;
        }
        // Two null lists are equal, and the XOR rejects exactly one null. Order counts: waypoints
        // [A, B] and [B, A] are unequal.
        if (waypoints == null && points.waypoints == null) {
            return true;
        } else if (waypoints == null ^ points.waypoints == null) {
            return false;
        } else if (waypoints.size() != points.waypoints.size()) {
            return false;
        } else {
            for (int i = 0; i < waypoints.size(); ++i) {
                if (!LatLngUtil.isSameLatLng(waypoints.get(i), points.waypoints.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination in which each null field contributes 0.
        int result = start != null ? start.hashCode() : 0;
        result = 31 * result + (end != null ? end.hashCode() : 0);
        result = 31 * result + (waypoints != null ? waypoints.hashCode() : 0);
        return result;
    }
}
