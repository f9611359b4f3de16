/*
 * Describes a list footer entry served through the operation layer. data holds the notice text,
 * target URL and flags. The mk and channel fields and the trade bean are returned through the
 * BtsOpItem getters.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.operation.base.BtsOpItem;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 列表页footer信息
 */
public class BtsListFooterInfo implements BtsGsonStruct, BtsOpItem, Serializable {
    @SerializedName("data")
    public BtsListFooterInfoData data;

    /**
     * 列表页footer数据
     */
    public static class BtsListFooterInfoData implements BtsGsonStruct {
        @SerializedName("hide_close")
        public int hideClose;
        @SerializedName("notice")
        public BtsRichInfo notice;
        @SerializedName("target_url")
        public String targetURL;
        @SerializedName("version")
        public int version;
    }

    /**
     * Starts as an empty string, so getMkId returns "" when the key is absent.
     */
    @SerializedName("mk_id")
    public String mkId = "";//运营mkid

    @SerializedName("mk_flag")
    public int mkFlag;   //标记是运营加载的还是第三方加载的

    @SerializedName("channel_id")
    public String channelId = ""; //运营的专用字段

    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    @SerializedName("rank")
    public int rank;//排序

    /**
     * Has no SerializedName, so Gson maps it under its field name. It starts false and nothing in
     * this class changes it.
     */
    public boolean swTraced = false;

    /**
     * Returns the trade bean, not the footer data field.
     */
    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }
}
