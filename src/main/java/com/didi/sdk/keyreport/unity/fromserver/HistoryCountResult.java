/*
 * Gson model of the reported-count reply: errno, errmsg and count, all printed by toString; a
 * field missing from the JSON keeps its default.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.google.gson.annotations.SerializedName;

/**
 * 订单已上报数量的返回
 */
public class HistoryCountResult {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("count")
    public int count;

    @Override
    public String toString() {
        return "HistoryCountResult{errno=" + errno + ", errmsg='" + errmsg + "', count=" + count + "}";
    }
}
