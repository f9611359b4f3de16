/*
 * Stand-in for the address SDK's address entity: a named place with its city and coordinates.
 */
package com.didi.sdk.address.address.entity;

import java.io.Serializable;

public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int cityId = -1;
    private String displayName;
    private double latitude;
    private double longitude;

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
}
