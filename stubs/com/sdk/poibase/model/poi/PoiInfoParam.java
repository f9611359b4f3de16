/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.PoiInfoParam: the reverse-geocoding
 * POI request (user and target point, caller), as query parameters.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PoiInfoParam implements Serializable {
    public String acckey;
    public int productid;
    public String passengerId;
    public String phoneNum;
    public String token;
    public String lang;
    public String requsterType;
    public String mapSdkType;
    public String coordinateType;
    public double userLat;
    public double userLng;
    public double reverseLat;
    public double reverseLng;
    public float accuracy;
    public String provider;
    public long departureTime;
    public boolean isFence;
    public boolean isFilterRecom;
    public int filterRec;
    public boolean isFirstLaunch;
    public boolean isPassenger = true;

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> m = new HashMap<>();
        m.put("acckey", acckey);
        m.put("productid", productid);
        m.put("passengerid", passengerId);
        m.put("phoneNum", phoneNum);
        m.put("token", token);
        m.put("lang", lang);
        m.put("requester_type", requsterType);
        m.put("map_type", mapSdkType);
        m.put("coordinate_type", coordinateType);
        m.put("user_loc_lat", userLat);
        m.put("user_loc_lng", userLng);
        m.put("select_lat", reverseLat);
        m.put("select_lng", reverseLng);
        m.put("accuracy", accuracy);
        m.put("provider", provider);
        m.put("departure_time", departureTime);
        m.put("is_fence", isFence ? 1 : 0);
        m.put("is_filter_recom", isFilterRecom ? 1 : 0);
        m.put("filter_rec", filterRec);
        m.put("first_launch", isFirstLaunch ? 1 : 0);
        m.put("is_passenger", isPassenger ? 1 : 0);
        return m;
    }
}
