/*
 * Gson model for a grouped driver card. It carries a title, tags, nested driver order cards,
 * price, timing, detour level and auto-grab settings, with most codes kept as strings. It
 * implements BtsListItem so it can be listed beside single cards.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsListADrvPackItemInfo implements BtsGsonStruct, BtsListItem, Serializable {


    @SerializedName("title")
    public BtsRichInfo title;
    @SerializedName("tag")
    public List<BtsRichInfo> tag;
    /**
     * Each entry is a full BtsListADrvItemInfo, so nested cards carry the same trip and marketing
     * data as top-level ones.
     */
    @SerializedName("order_list")
    public List<BtsListADrvItemInfo> orderList;
    @SerializedName("setup_time")
    public String setupTime;//日期
    @SerializedName("extra_params")
    public String extraParams;//额外的业务参数
    @SerializedName("price")
    public BtsDisplayPrice price;
    /**
     * Kept as a string, so comparisons must use text such as "2", not int values.
     */
    @SerializedName("packing_type")
    public String packingType;//，0正常，1需求，2套餐
    @SerializedName("text_setup_time")
    public String textSetupTime;//需求时间文案
    @SerializedName("byway_degree")
    public String bywayDegree;//绕路程度:0,1,2,3
    @SerializedName("is_auto_strive")
    public String isAutoStrive;//是否自动抢单,0:非自动抢单，1:自动抢单
    @SerializedName("auto_strive")
    public BtsRichInfo autoStriveText;//是否自动抢单文案

    /**
     * Not transient and not annotated, so Gson and Java serialization can still carry it. It
     * starts false.
     */
    public boolean reportShowTrace = false;//是否要上报展示信息

    @SerializedName("byway_degree_text")
    public BtsRichInfo bywayDegreeText;

    @SerializedName("is_new")
    public String isNew;//是否为新型PackItem

    @SerializedName("scheme")
    public String scheme;

    @SerializedName("pack_id")
    public String packId;

    /**
     * Transient, so it resets to 0 after any Gson or Java serialization round trip.
     */
    public transient int isViewed;
}
