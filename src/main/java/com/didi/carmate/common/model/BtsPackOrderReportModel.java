/*
 * Gson-mapped analytics record for one card of a pack order's detail. Each field is a string under
 * its snake_case JSON key. Serializable lets the record go through Java serialization.
 */
package com.didi.carmate.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 打包单详情里每张卡片的埋点数据，整表转成 json 上报
 */
public class BtsPackOrderReportModel implements BtsGsonStruct, Serializable {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("order_status")
    public String orderStatus;
    @SerializedName("price")
    public String price;
    @SerializedName("auto_strive")
    public String autoStrive;
    @SerializedName("invite_id")
    public String inviteId;
    @SerializedName("invite_status")
    public String inviteStatus;
    @SerializedName("way_similar")
    public String waySimilar;
}
