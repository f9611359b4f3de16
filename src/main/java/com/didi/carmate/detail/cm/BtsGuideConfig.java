/*
 * Gson-read guide settings: the link to open from "url" and the display limit from "count".
 */
package com.didi.carmate.detail.cm;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 动态配置的引导: 打开的链接和每个用户最多展示的次数.
 */
public class BtsGuideConfig implements BtsGsonStruct {

    @SerializedName("url")
    public String url;

    @SerializedName("count")
    public int count;
}
