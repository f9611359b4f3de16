/*
 * Stand-in for the map SDK's place model (com.didi.map.model.Address): a place with its name,
 * address, coordinates, city and the POI search's marks.
 */
package com.didi.map.model;

import java.io.Serializable;

public class Address implements Serializable {
    public String uid;
    public String displayName;
    public String address;
    public String fullName;
    public double latitude;
    public double longitude;
    public String srcTag;
    public String language;
    public String airportStr;
    public String searchId;
    public double weight;
    public int[] geofence;
    public int cityId = -1;
    public String cityName;
    public int cotype;
    public int isRecommendTag;
    public long curTimeMills;
}
