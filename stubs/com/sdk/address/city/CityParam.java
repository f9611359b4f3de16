/*
 * Stand-in for the address SDK's city page request (com.sdk.address.city.CityParam): which
 * product's cities, whether all cities show and whether hot cities are gathered.
 */
package com.sdk.address.city;

import java.io.Serializable;

public class CityParam implements Serializable {
    public int productId = -1;
    public boolean isShowAllCity;
    public boolean isGatherCity;
}
