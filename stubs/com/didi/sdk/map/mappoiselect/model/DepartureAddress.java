/*
 * Stand-in for the departure-pin SDK's result (com.didi.sdk.map.mappoiselect.model.DepartureAddress):
 * the place under the pin, and whether it is a recommended pick-up point.
 */
package com.didi.sdk.map.mappoiselect.model;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

public class DepartureAddress implements Serializable {
    private RpcPoi address;
    private boolean recommendPoi;

    public DepartureAddress(RpcPoi address, boolean recommendPoi) {
        this.address = address;
        this.recommendPoi = recommendPoi;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public boolean isRecommendPoi() {
        return recommendPoi;
    }

    @Override
    public String toString() {
        return "DepartureAddress{" + (address != null && address.base_info != null
                ? address.base_info.displayname + " " + address.base_info.lat + "," + address.base_info.lng : "null")
                + ", recommend=" + recommendPoi + "}";
    }
}
