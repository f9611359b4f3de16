/*
 * Stand-in for the driving-safety SDK's location sample (com.didichuxing.tracklib.model.Location): a fix
 * with its speed in metres per second.
 */
package com.didichuxing.tracklib.model;

public class Location implements Timestamped {
    private final double latitude;
    private final double longitude;
    private final float speed;
    private final long timeStamp;

    public Location(double latitude, double longitude, float speedMS, long timeStamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speedMS;
        this.timeStamp = timeStamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getMSSpeed() {
        return speed;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }
}
