package com.didi.sdk.map.walknavi.reversegeotop;

/**
 * Inputs of a reverse geocode request around the walk-line start: the point looked up, the user
 * position and who asks.
 */
public class ReverseParam {
    public int productid;
    public int isPassenger = 1;
    public double reverseLat;
    public double reverseLng;
    public double userLat;
    public double userLng;
    public boolean isHistory;
    public boolean isFilterRecom;
    public boolean isFence;
    public String phoneNum;
    public String passengerId;
    public int strategy;
    public String accKey;
    public float accuracy;
    public String provider;
    public String maplevel;
    public String mapSdkType;
    public String mapType;
}
