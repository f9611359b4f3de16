/*
 * Gson-mapped record of one fixed route: start and end cities, place names, addresses, coordinates
 * and POI ids, plus display data such as scheme, icon, alias, tag and passenger count. Coordinates
 * and route id arrive as strings, while city ids and passenger count are ints. A few fields carry
 * no serialized name and start with set defaults.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeFixedRoute implements BtsGsonStruct {

    // 路线ID
    @SerializedName("route_id")
    public String routeId;
    // 出发地城市名
    @SerializedName("from_city_name")
    public String fromCityName;
    // 目的地城市名
    @SerializedName("to_city_name")
    public String toCityName;
    // 出发地城市ID
    @SerializedName("from_city_id")
    public int fromCityId;
    // 目的地城市ID
    @SerializedName("to_city_id")
    public int toCityId;
    // 出发地地名
    @SerializedName("from_name")
    public String fromName;
    // 出发地地址
    @SerializedName("from_address")
    public String fromAddress;
    // 出发地纬度
    @SerializedName("from_lat")
    public String fromLat;
    // 出发地经度
    @SerializedName("from_lng")
    public String fromLng;
    // 目的地地名
    @SerializedName("to_name")
    public String toName;
    // 目的地地址
    @SerializedName("to_address")
    public String toAddress;
    // 目的地纬度
    @SerializedName("to_lat")
    public String toLat;
    // 目的地经度
    @SerializedName("to_lng")
    public String toLng;
    // 目的地POI ID
    @SerializedName("dest_poi_id")
    public String destPoiId;
    // 起点POI ID
    @SerializedName("starting_poi_id")
    public String startPoiId;
    // 路线类型
    @SerializedName("route_type")
    public String routeType;
    // 人数
    @SerializedName("psg_count")
    public int psgCount;

    @SerializedName("scheme")
    public String scheme;

    // 标签
    @SerializedName("route_tag")
    public BtsRichInfo routeTag;

    @SerializedName("icon")
    public String icon;

    @SerializedName("alias")
    public String alias;

    @SerializedName("flash")
    public int flash;

    /**
     * pubType has no serialized name and starts at 1 on every new instance, unlike the other int
     * fields, which start at 0.
     */
    public int pubType = 1;

    @SerializedName("label")
    public int label;

    @SerializedName("picker_id")
    public String pickerId;

    @SerializedName("type")
    public int type;

    /**
     * swTraced and directPub have no serialized name and start false on a new instance.
     */
    public boolean swTraced = false;

    // 是否是快捷直接发布
    public boolean directPub = false;
}
