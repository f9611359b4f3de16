/*
 * Stand-in for the map SDK's pick-up pin (com.didi.map.model.PinInfo): the place under the pin and
 * what the pin shows about it (title, bubble and side texts, recommendation, guidance).
 */
package com.didi.map.model;

import com.didi.common.map.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

public class PinInfo implements Serializable {
    public Address address;
    /** The same place as address (older callers read it under this name). */
    public Address info;
    public LatLng position;
    public String title;
    public boolean isRecommend;
    public boolean isRecommendPoi;
    public int type;
    public String bubbleDesc;
    public String startRightSideDesc;
    public String startBottomSideDesc;
    public String lowAccuracyTip;
    public ArrayList<Address> recommendDestinations;
    public ArrayList<String> geofenceTags;
    public AboardInfo aboardInfo;
    public int countryId;
    public String countryCode;

    public Address getAddress() {
        return address;
    }

    public PinInfo(Address address, boolean isRecommend, boolean isRecommendPoi, String title) {
        this(address, isRecommend, isRecommendPoi, title, 0);
    }

    public PinInfo(Address address, boolean isRecommend, boolean isRecommendPoi, String title, int type) {
        this.address = address;
        this.info = address;
        this.isRecommend = isRecommend;
        this.isRecommendPoi = isRecommendPoi;
        this.title = title;
        this.type = type;
        if (address != null) {
            position = new LatLng(address.latitude, address.longitude);
        }
    }
}
