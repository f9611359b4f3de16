/*
 * Stand-in for the address SDK's address entity: a named place with its city and coordinates.
 */
package com.didi.sdk.address.address.entity;

import java.io.Serializable;

public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    public int cityId = -1;
    public String displayName;
    public double latitude;
    public double longitude;
    public String uid;
    public String cityName;
    private int cotype;

    /** The street address, the source tag, whether the place was a recommended pick, its airport data. */
    public String address;
    public String srcTag;
    public int isRecommendTag;
    public String airportStr;
    /** The business district around the place and how many places it holds. */
    public String business_district;
    public int count;
    /** The place's name and its full address; the real (not snapped) position. */
    public String name;
    public String fullName;
    public double realLatitude;
    public double reallongitude;
    /** The place's sub places (gates, stops); null when it has none. */
    public java.util.ArrayList<Address> subPois;
    public double weight;
    public int[] geofence;
    public long curTimeMills;
    public String searchId;

    public int getType() {
        return type;
    }

    public int getCityId() {
        return cityId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** The coordinate system as a number (see the app's CoordUtils). */
    public int getCotype() {
        return cotype;
    }

    public void setCotype(int cotype) {
        this.cotype = cotype;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSrcTag(String srcTag) {
        this.srcTag = srcTag;
    }

    public boolean hasDistrict() {
        return business_district != null && business_district.length() > 0;
    }
}
