/*
 * Stand-in for the key-report SDK's map point of a report (com.didi.sdk.keyreport.ui): longitude
 * and latitude as text, the address, the corrected place name and its poi id; the business and user
 * type of the report, and whether the place came from an address search (sug).
 */
package com.didi.sdk.keyreport.ui;

import java.io.Serializable;

public class MapParameter implements Serializable {
    public String longitude;
    public String latitude;
    public String address;
    public String addressAmend;
    public String poiid;
    public String bussinessId;
    public String userType;
    public boolean isFromSug;

    public MapParameter(String bussinessId, String userType) {
        this.bussinessId = bussinessId;
        this.userType = userType;
    }

    public MapParameter(String longitude, String latitude, String address, String addressAmend) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.addressAmend = addressAmend;
    }
}
