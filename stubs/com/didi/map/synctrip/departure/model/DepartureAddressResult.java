/*
 * Stand-in for the sync-trip SDK's result (com.didi.map.synctrip.departure.model.DepartureAddressResult):
 * the new pickup place handed back to the caller; plain data.
 */
package com.didi.map.synctrip.departure.model;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

public class DepartureAddressResult implements Serializable {
    private RpcPoi poi;

    public RpcPoi getPoi() {
        return poi;
    }

    public void setPoi(RpcPoi poi) {
        this.poi = poi;
    }
}
