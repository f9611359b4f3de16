package com.didi.sdk.map.mappoiselect.util;

import com.didi.common.map.model.LatLng;

/**
 * Comparing and measuring map points.
 */
public class LatLngUtil {

    private static final double EARTH_RADIUS = 6378137.0;
    private static final double EPSILON = 1e-6;

    /**
     * Both given and within about 0.1 m of each other (1e-6 degrees on each axis).
     */
    public static boolean isSameLatLng(LatLng left, LatLng right) {
        if (left == null || right == null) {
            return false;
        }
        return Math.abs(left.latitude - right.latitude) < EPSILON
                && Math.abs(left.longitude - right.longitude) < EPSILON;
    }

    /**
     * Great-circle distance in meters; longitude comes before latitude.
     */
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
