/*
 * Stand-in for the address SDK's city page result (com.sdk.address.city.CityResult), the extra
 * "ExtraCityResult": the city picked.
 */
package com.sdk.address.city;

import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

public class CityResult implements Serializable {
    public RpcCity city;
}
