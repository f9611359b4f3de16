/*
 * Gson model of the panel config reply. data stays a JSON string for a later parse; toString
 * prints only errno and lastmodify, not the payload or errmsg.
 */
package com.didi.sdk.keyreport.unity.fromserver;

import com.google.gson.annotations.SerializedName;

/**
 * 上报面板配置的返回：data 是配置的 JSON 文本，lastmodify 为配置的修改时间
 */
public class ItemConfigs {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("data")
    public String data;

    @SerializedName("lastmodify")
    public String lastmodify;

    @Override
    public String toString() {
        return "ItemConfigs{errno=" + errno + ", lastmodify=" + lastmodify + "}";
    }
}
