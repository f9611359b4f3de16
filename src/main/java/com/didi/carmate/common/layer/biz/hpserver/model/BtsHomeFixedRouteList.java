/*
 * Holds the fixed routes offered in the publish area, and in canAdd whether another route may
 * still be added.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 发单区域的固定路线
 */
public class BtsHomeFixedRouteList implements BtsGsonStruct {

    @SerializedName("route_list")
    public List<BtsHomeFixedRoute> routeList;

    /** 1 还可以添加路线 */
    @SerializedName("can_add")
    public int canAdd;
}
