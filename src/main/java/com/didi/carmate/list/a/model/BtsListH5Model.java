/*
 * Holds a custom H5 list item: the embed's width, height and URL, plus the operation fields
 * returned by the BtsOpItem getters. getType gives the fixed item type 17.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.theonebts.operation.base.BtsOpItem;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 列表页里自定义H5组件
 */
public class BtsListH5Model implements BtsGsonStruct, ListItemModel, BtsOpItem, Serializable {
    /**
     * H5组件的宽度
     */
    @SerializedName("width")
    public int h5Width;

    /**
     * H5组件的高度
     */
    @SerializedName("height")
    public int h5Height;

    /**
     * H5组件的url
     */
    @SerializedName("url")
    public String h5Url;

    /**
     * mkId and channelId have no empty-string default here, unlike the footer and banner models.
     * When the keys are absent, the getters return null.
     */
    @SerializedName("mk_id")
    public String mkId;//运营mkid

    @SerializedName("mk_flag")
    public int mkFlag;   //标记是运营加载的还是第三方加载的

    @SerializedName("channel_id")
    public String channelId; //运营的专用字段

    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    /**
     * Starts false and nothing in this class changes it.
     */
    public boolean swTraced = false;

    @Override
    public int getType() {
        return 17;
    }

    /**
     * Returns the bean parsed from the trade key.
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
