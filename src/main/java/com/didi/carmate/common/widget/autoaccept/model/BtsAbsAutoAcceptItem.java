package com.didi.carmate.common.widget.autoaccept.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 自动接单设置页model：设置项的公共部分（名称、标题、收起态）
 */
public abstract class BtsAbsAutoAcceptItem implements BtsGsonStruct {

    /**
     * The setting's key, sent back with the chosen value. Empty means nothing is sent.
     */
    @SerializedName("name")
    public String name;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    /**
     * true shows the item folded (title only).
     */
    @SerializedName("is_collapsed")
    public boolean isCollapsed;
}
