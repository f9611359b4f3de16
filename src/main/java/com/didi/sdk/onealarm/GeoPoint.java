package com.didi.sdk.onealarm;

/**
 * A located point as the alarm reports it: latitude and longitude in degrees.
 */
public class GeoPoint {

    private final double lat;
    private final double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
