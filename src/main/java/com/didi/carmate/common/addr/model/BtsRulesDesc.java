package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Rules shown under the address list: a title and its text.
 */
public class BtsRulesDesc implements BtsGsonStruct {

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("content")
    public BtsRichInfo content;
}
