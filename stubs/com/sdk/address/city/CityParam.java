/*
 * Stand-in for the address SDK's city page request (com.sdk.address.city.CityParam): which
 * product's cities (or which given cities), the user's city, whether all cities show and whether
 * hot cities are gathered.
 */
package com.sdk.address.city;

import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

public class CityParam implements Serializable {
    public int productId = -1;
    public boolean isShowAllCity;
    public boolean isGatherCity;
    public boolean isDisplayTopCityTab = true;
    /** The user's own city, shown on top of the list. */
    public RpcCity currentCity;
    private ArrayList<RpcCity> cities;

    /** The cities to list instead of the product's list. */
    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
    }

    public ArrayList<RpcCity> getCities() {
        return cities;
    }
}
