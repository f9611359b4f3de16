/*
 * Stand-in for the map SDK's distance helper (com.didi.sdk.map.common.base.util.DistanceUtil): the
 * great-circle distance in metres between two points given as longitude, latitude.
 */
package com.didi.sdk.map.common.base.util;

public final class DistanceUtil {
    private static final double EARTH_RADIUS = 6378137d;

    private DistanceUtil() {
    }

    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
