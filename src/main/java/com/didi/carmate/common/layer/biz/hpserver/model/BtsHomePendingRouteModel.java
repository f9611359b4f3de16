/*
 * Holds one route waiting to depart as the home response sends it: id, setup time, start and end
 * names, head count and the driver's avatar, with the values kept as the strings sent.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 首页待出发的路线
 */
public class BtsHomePendingRouteModel implements BtsGsonStruct {

    /** 顺风车路线 */
    public static final int MODE_TYPE_SFC = 0;

    @SerializedName("route_id")
    public String routeId;

    @SerializedName("setup_time")
    public String setupTime;

    @SerializedName("from_name")
    public String fromName;

    @SerializedName("to_name")
    public String toName;

    @SerializedName("head_count")
    public String headCount;

    @SerializedName("driver_info")
    public DriverInfo driverInfo;

    /**
     * Only head_img_url is read from the driver_info object.
     */
    public static class DriverInfo implements BtsGsonStruct {
        @SerializedName("head_img_url")
        public String headUrl;
    }
}
