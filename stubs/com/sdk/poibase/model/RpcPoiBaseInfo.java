/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.RpcPoiBaseInfo: the base data of one place
 * (id, name, address, coordinates, city), as the POI backend sends it in JSON.
 */
package com.sdk.poibase.model;

import java.io.Serializable;

public class RpcPoiBaseInfo implements Serializable, Cloneable {
    public String poi_id;
    public String displayname;
    public String address;
    public String addressAll;
    public String short_name;
    public double lat;
    public double lng;
    public String coordinate_type = "gcj02";
    public int city_id = -1;
    public String city_name;
    public String srctag;
    public int is_recommend_absorb;
    public String countryCode;
    public int countryId;
    public double weight;
    public String searchId;

    /** The city of the place (id, name and the place's coordinates). */
    public com.sdk.poibase.model.city.RpcCity getCity() {
        com.sdk.poibase.model.city.RpcCity city = new com.sdk.poibase.model.city.RpcCity();
        city.cityId = city_id;
        city.name = city_name;
        city.lat = lat;
        city.lng = lng;
        city.coordinate_type = coordinate_type;
        return city;
    }

    @Override
    public RpcPoiBaseInfo clone() {
        try {
            return (RpcPoiBaseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
