/*
 * Stand-in for the driving-safety SDK's coordinate system setting (com.didichuxing.tracklib.GPSCoordinate).
 */
package com.didichuxing.tracklib;

public enum GPSCoordinate {
    WGS84("wgs84"), GCJ02("gcj02");

    private final String code;

    GPSCoordinate(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
