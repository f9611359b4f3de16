/*
 * Stand-in for the maker's location SDK: one located point. Coordinate type 0 is wgs84, any other
 * value gcj02.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class DIDILocation {
    private final double latitude;
    private final double longitude;
    private final int coordinateType;
    private final String provider;
    private final float accuracy;
    private final long time;

    public DIDILocation(double latitude, double longitude, int coordinateType, String provider, float accuracy,
                        long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordinateType = coordinateType;
        this.provider = provider;
        this.accuracy = accuracy;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public String getProvider() {
        return provider;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }

    public float getBearing() {
        return 0f;
    }

    public float getSpeed() {
        return 0f;
    }

    public double getAltitude() {
        return 0d;
    }

    /** A point counts as usable unless both coordinates are 0. */
    public boolean isEffective() {
        return latitude != 0d || longitude != 0d;
    }
}
