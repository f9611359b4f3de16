/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.parkline.ParkLineParam: the park-line
 * request.
 */
package com.sdk.poibase.model.parkline;

import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;

public class ParkLineParam implements Serializable {
    public String accKey;
    public int productid;
    public String passengerId;
    public String phoneNum;
    public int requesterType;
    public String mapType;
    public String coordinateType;
    public RpcPoiBaseInfo address;
}
