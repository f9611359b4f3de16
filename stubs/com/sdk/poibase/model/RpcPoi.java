/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.RpcPoi: one place as the POI backend
 * sends it (base data, extension, sub-places).
 */
package com.sdk.poibase.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcPoi implements Serializable {
    public RpcPoiBaseInfo base_info;
    public RpcPoiExtendInfo extend_info;
    public ArrayList<RpcPoi> sub_poi_list;
    public int[] geofence;
    public String specialPoiList;
    public String searchId;
    public long curTimeMills;

    public RpcPoi() {
    }

    public RpcPoi(RpcPoiBaseInfo baseInfo) {
        this.base_info = baseInfo;
    }

    /** A place that has only a name (e.g. a city picked before any address). */
    public RpcPoi(String displayname) {
        this.base_info = new RpcPoiBaseInfo();
        this.base_info.displayname = displayname;
    }

    /** A place with base data that has a name and coordinates. */
    public boolean isBaseInforNotEmpty() {
        return base_info != null && base_info.displayname != null
                && (base_info.lat != 0d || base_info.lng != 0d);
    }
}
