/*
 * Stand-in for the departure-pin SDK's result (com.didi.sdk.map.mappoiselect.model.DepartureAddress):
 * the place under the pin, and whether it is a recommended pick-up point.
 */
package com.didi.sdk.map.mappoiselect.model;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

public class DepartureAddress implements Serializable {
    private RpcPoi address;
    private boolean recommendPoi;

    public DepartureAddress(RpcPoi address, boolean recommendPoi) {
        this.address = address;
        this.recommendPoi = recommendPoi;
    }

    /** With the name that the departure shows (the poi's display name). */
    public DepartureAddress(RpcPoi address, boolean recommendPoi, String displayName) {
        this(address, recommendPoi);
        this.displayName = displayName;
    }

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    /** The guidance as the reverse-geocode answer carries it (JSON); unreadable text sets none. */
    public void setSpecialPoiGuidance(String guidanceJson) {
        try {
            setSpecialPoiGuidance(new com.google.gson.Gson().fromJson(guidanceJson, SpecialPoiGuidance.class));
        } catch (RuntimeException e) {
            setSpecialPoiGuidance((SpecialPoiGuidance) null);
        }
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    /** The name the pin shows for the place: its display name, or "" when there is none. */
    public String getDepartureDisplayName() {
        return address != null && address.base_info != null && address.base_info.displayname != null
                ? address.base_info.displayname : "";
    }

    public boolean isRecommendPoi() {
        return recommendPoi;
    }

    /** Boarding guidance of a special pick-up point (type, title, icon, description, guidance). */
    public static class SpecialPoiGuidance implements Serializable {
        public int type;
        public String title;
        public String icon;
        public String description;
        public String guidance;
    }

    private ArrayList<RpcPoi> recommendDestinations;
    private ArrayList<String> geofenceTags;
    private String language;
    private SpecialPoiGuidance specialPoiGuidance;

    /** Destinations recommended from this departure; null when the answer named none. */
    public ArrayList<RpcPoi> getRecommendDestinations() {
        return recommendDestinations;
    }

    public void setRecommendDestinations(ArrayList<RpcPoi> recommendDestinations) {
        this.recommendDestinations = recommendDestinations;
    }

    public ArrayList<String> getGeofenceTags() {
        return geofenceTags;
    }

    public void setGeofenceTags(ArrayList<String> geofenceTags) {
        this.geofenceTags = geofenceTags;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public SpecialPoiGuidance getSpecialPoiGuidance() {
        return specialPoiGuidance;
    }

    public void setSpecialPoiGuidance(SpecialPoiGuidance specialPoiGuidance) {
        this.specialPoiGuidance = specialPoiGuidance;
    }

    @Override
    public String toString() {
        return "DepartureAddress{" + (address != null && address.base_info != null
                ? address.base_info.displayname + " " + address.base_info.lat + "," + address.base_info.lng : "null")
                + ", recommend=" + recommendPoi + "}";
    }

    // The pickup page's extras: the stations around the place, whether to open the station card (1), how the
    // place was reached ("drag", "default"...), how the pin snapped to it, and the fences it may lie in.
    private com.sdk.poibase.model.poi.StationV2Info stationv2Info;
    private int showStationInfo;
    private String operation;
    private String absorb;
    private java.util.List<com.sdk.poibase.model.poi.FenceInfo> additionalFences;

    public com.sdk.poibase.model.poi.StationV2Info getStationv2Info() {
        return stationv2Info;
    }

    public void setStationv2Info(com.sdk.poibase.model.poi.StationV2Info stationv2Info) {
        this.stationv2Info = stationv2Info;
    }

    public int getShowStationInfo() {
        return showStationInfo;
    }

    public void setShowStationInfo(int showStationInfo) {
        this.showStationInfo = showStationInfo;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getAbsorb() {
        return absorb;
    }

    public void setAbsorb(String absorb) {
        this.absorb = absorb;
    }

    public java.util.List<com.sdk.poibase.model.poi.FenceInfo> getAdditionalFences() {
        return additionalFences;
    }

    public void setAdditionalFences(java.util.List<com.sdk.poibase.model.poi.FenceInfo> additionalFences) {
        this.additionalFences = additionalFences;
    }
}
