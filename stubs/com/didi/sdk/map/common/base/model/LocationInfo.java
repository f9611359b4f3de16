/*
 * Stand-in for the map pin SDK's location model (com.didi.sdk.map.common.base.model.LocationInfo); plain data.
 */
package com.didi.sdk.map.common.base.model;

public class LocationInfo {
    public double longitude;
    public double latitude;
    public float accuracy;
    public String provider;
    public long time;
    public double altitude;
    public float bearing;
    public int coordinateType;
    public float speed;
}
