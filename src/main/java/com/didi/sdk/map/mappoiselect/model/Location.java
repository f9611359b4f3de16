package com.didi.sdk.map.mappoiselect.model;

/**
 * A located point as the departure selection reads it: position (the longitude field keeps its
 * historical spelling "longtitude"), precision, motion and the coordinate system it is given in.
 */
public class Location {
    public double longtitude;
    public double latitude;
    public double altitude;
    public int accuracy;
    public float speed;
    public long time;
    public float bearing;
    public String provider;
    public int coordinateType;
}
