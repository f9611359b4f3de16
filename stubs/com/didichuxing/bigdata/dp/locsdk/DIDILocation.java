/*
 * Stand-in for the maker's location SDK: one located point. Coordinate type 0 is wgs84, any other
 * value gcj02. A point made with no arguments is empty (0, 0), not effective.
 */
package com.didichuxing.bigdata.dp.locsdk;

public class DIDILocation {
    private static final double EARTH_RADIUS = 6378137d;

    private final double latitude;
    private final double longitude;
    private final int coordinateType;
    private final String provider;
    private final float accuracy;
    private final long time;
    private final long elapsedRealtime;

    public DIDILocation() {
        this(0d, 0d, 1, "", 0f, 0L);
    }

    public DIDILocation(double latitude, double longitude, int coordinateType, String provider, float accuracy,
                        long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordinateType = coordinateType;
        this.provider = provider;
        this.accuracy = accuracy;
        this.time = time;
        this.elapsedRealtime = android.os.SystemClock.elapsedRealtime();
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

    /** Points come from a setting, never from a cache. */
    public boolean isCacheLocation() {
        return false;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    /** 0: not a mock point. */
    public int isMockGps() {
        return 0;
    }

    /** 0: located without error. */
    public int getError() {
        return 0;
    }

    public String getSource() {
        return provider;
    }

    public long getLocalTime() {
        return time;
    }

    /** Metres from this point to the given one (longitude first). */
    public double distanceTo(double longitude, double latitude) {
        return distanceBetween(this.longitude, this.latitude, longitude, latitude);
    }

    /** Metres between two points (0 when either is missing). */
    public static double distanceBetween(DIDILocation a, DIDILocation b) {
        if (a == null || b == null) {
            return 0d;
        }
        return distanceBetween(a.getLongitude(), a.getLatitude(), b.getLongitude(), b.getLatitude());
    }

    /** Metres between two points on the sphere (haversine), longitude first. */
    public static double distanceBetween(double long1, double lati1, double long2, double lati2) {
        double dLat = Math.toRadians(lati2 - lati1);
        double dLng = Math.toRadians(long2 - long1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lati1))
                * Math.cos(Math.toRadians(lati2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(a)));
    }
}
