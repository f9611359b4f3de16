/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.city.RpcCity: one city of the city list.
 */
package com.sdk.poibase.model.city;

import java.io.Serializable;

public class RpcCity implements Serializable {
    public int cityId = -1;
    public String name;
    public String cityNamePinyin;
    public String group;
    public double lat;
    public double lng;
    public String coordinate_type = "gcj02";
    public String tags;
}
