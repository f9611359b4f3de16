/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.station.Airport: one airport terminal.
 */
package com.sdk.poibase.model.station;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

public class Airport implements Serializable {
    public String name;
    public String terminal;
    public RpcPoi poi;
}
