package com.didi.sdk.map.mappoiselect.util;

/**
 * Distances between map points.
 */
public final class DistanceUtils {

    private DistanceUtils() {
    }

    /**
     * Great-circle distance in meters; longitude comes before latitude (see LatLngUtil).
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        return LatLngUtil.getDistance(lng1, lat1, lng2, lat2);
    }
}
