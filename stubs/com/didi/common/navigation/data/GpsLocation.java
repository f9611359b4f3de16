/*
 * Stand-in for the navigation SDK's GPS fix: the plain fields that the app fills from a
 * DIDILocation and hands to the navigation engine (which the stand-ins do not run).
 */
package com.didi.common.navigation.data;

public class GpsLocation {
    public double longitude;
    public double latitude;
    public double altitude;
    public int accuracy;
    public float velocity;
    public long time;
    public float direction;
    public String provider;
}
