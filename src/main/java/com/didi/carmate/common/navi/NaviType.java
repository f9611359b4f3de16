/*
 * A Gson-mapped navigation choice that carries only its code string; it is serializable so it can
 * be passed whole.
 */
package com.didi.carmate.common.navi;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 详情页导航卡片里可选的一种导航方式；code 是埋点里上报的候选编号
 */
public class NaviType implements BtsGsonStruct, Serializable {
    @SerializedName("code")
    public String code;
}
