/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.poi.ReverseStationsInfo: the answer of the
 * reverse-geocoding POI request (the place at a point, recommended pick-up points and
 * destinations, fence).
 */
package com.sdk.poibase.model.poi;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

public class ReverseStationsInfo extends HttpResultBase {
    public int cityId = -1;
    public String language;
    public ArrayList<RpcPoi> result;
    public ArrayList<RpcPoi> recStartPoints;
    public ArrayList<RpcPoi> recDestination;
    public GeoFence geoFence;
    public ArrayList<String> geofenceTags;
    public String specialPoiList;
    public String specialPoiGuidance;
    public int recomRipple;

    /** The place at the point: the first of the result. */
    public RpcPoi getDepartureAddress() {
        return result == null || result.isEmpty() ? null : result.get(0);
    }

    public ArrayList<RpcPoi> getList() {
        return result;
    }

    public ArrayList<RpcPoi> getRecStartPoints() {
        return recStartPoints;
    }
}
