/*
 * Plain mutable holder for one point of a car's smoothed path; the constructor copies its four
 * arguments into public fields that callers may change afterwards.
 */
package com.didi.map.sdk.sharetrack.soso.inner.passenger_global.carsliding_downgrade.model;

/**
 * 小车平滑移动的一个坐标点：经纬度、车头方向与时间
 */
public class VectorCoordinate {
    public double latitude;
    public double longitude;
    public float angle;
    public long timestamp;

    public VectorCoordinate(double latitude, double longitude, float angle, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.angle = angle;
        this.timestamp = timestamp;
    }
}
