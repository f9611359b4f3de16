/*
 * Stand-in for the driving-safety SDK's navigation sample (com.didichuxing.tracklib.model.NavigationInfo):
 * the speed and the road's speed limit (km/h) at a time.
 */
package com.didichuxing.tracklib.model;

public class NavigationInfo {
    private final double speed;
    private final double limitSpeed;
    private final long timestamp;

    public NavigationInfo(double speed, double limitSpeed, long timestamp) {
        this.speed = speed;
        this.limitSpeed = limitSpeed;
        this.timestamp = timestamp;
    }

    public double getSpeed() {
        return speed;
    }

    public double getLimitSpeed() {
        return limitSpeed;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
