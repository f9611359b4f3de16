/*
 * Stand-in for the address SDK's pin location (com.sdk.address.address.model.AddressModelResult): a point and
 * its coordinate type; plain data.
 */
package com.sdk.address.address.model;

import com.didi.common.map.model.LatLng;

public class AddressModelResult {
    public LatLng latLng;
    public String coordinateType;

    public AddressModelResult() {
    }

    public AddressModelResult(LatLng latLng, String coordinateType) {
        this.latLng = latLng;
        this.coordinateType = coordinateType;
    }
}
