/*
 * Stand-in for the shell library's city record (com.didi.sdk.config.commonconfig.model.CityDetail):
 * a city's id, name and centre.
 */
package com.didi.sdk.config.commonconfig.model;

public class CityDetail {

    private int cityId;
    private String name;
    private double lat;
    private double lng;

    public CityDetail(int cityId, String name, double lat, double lng) {
        this.cityId = cityId;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
