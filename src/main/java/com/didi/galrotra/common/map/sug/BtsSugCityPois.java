/*
 * Gson model holding one city's selectable stations, read from the response's "pois" key.
 */
package com.didi.galrotra.common.map.sug;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.List;

/**
 * 城市内可选的站点（港口页列出的地点）。
 */
public class BtsSugCityPois extends BtsBaseObject {
    @SerializedName("pois")
    public List<RpcPoiBaseInfo> pois;
}
