/*
 * Gson-mapped insurance part of a price answer: the nested layer info carries the bar's icon URL,
 * two rich-text lines and a jump URL, each filled from its serialized key and left null when that
 * key is absent.
 */
package com.didi.carmate.publish.base.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 算价结果中的保险信息
 */
public class BtsPubInsuranceInfo implements BtsGsonStruct {

    /** 保险浮层，发布页上的保险条 */
    @SerializedName("layer_info")
    public BtsInsuranceLayerInfo layerInfo;

    /**
     * 保险条：图标、两行文案、点击跳转
     */
    public static class BtsInsuranceLayerInfo implements BtsGsonStruct {
        @SerializedName("icon")
        public String iconUrl;

        @SerializedName("content1")
        public BtsRichInfo content1;

        @SerializedName("content2")
        public BtsRichInfo content2;

        @SerializedName("jump_url")
        public String jumpUrl;
    }
}
