/*
 * Gson-bound banner data: the icon and button text are plain strings, the title and subtitle are
 * rich info, and scheme is the tap target. The class is also Serializable.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 列表横幅：图标、标题、副标题、按钮文案和点击跳转
 */
public class BtsListBannerInfoModel implements BtsGsonStruct, Serializable {

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    @SerializedName("btn_text")
    public String btnText;

    @SerializedName("scheme")
    public String scheme;
}
