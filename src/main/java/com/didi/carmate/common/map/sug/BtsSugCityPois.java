package com.didi.carmate.common.map.sug;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.List;

/**
 * Server reply with the port and station places of a city, listed by the station search page.
 */
public class BtsSugCityPois extends BtsBaseObject {

    @SerializedName("pois")
    public List<RpcPoiBaseInfo> pois;
}
