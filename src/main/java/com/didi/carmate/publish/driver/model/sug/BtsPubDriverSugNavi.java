/*
 * Gson-mapped data read through the SerializedName keys; either field stays null when the JSON
 * leaves it out.
 */
package com.didi.carmate.publish.driver.model.sug;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * @desc 顺路页导航栏：标题和右侧入口
 */
public class BtsPubDriverSugNavi implements BtsGsonStruct {

    @SerializedName("title")
    public String title;

    @SerializedName("navi_right")
    public BtsRichInfo naviRight;
}
