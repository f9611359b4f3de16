/*
 * Gson model of the reported-list reply: errno, errmsg and a data list that may be null or hold
 * null entries.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单已上报列表的返回
 */
public class ReportedItems {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("data")
    public List<ReportedItem> data;
}
