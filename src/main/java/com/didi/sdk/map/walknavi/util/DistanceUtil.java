/*
 * Computes the haversine distance on a sphere with the earth's equatorial radius.
 */
package com.didi.sdk.map.walknavi.util;

import com.didi.common.map.model.LatLng;

/**
 * 两点间球面距离（米），任一点为空时为 0
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS = 6378137.0;

    public static double distanceBetween(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return 0;
        }
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Capping the root at 1 keeps rounding from handing asin a value above 1, which would give
        // NaN. For example, 0.001 degrees of latitude at the same longitude gives about 111.3 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
