/*
 * Holds a list operation banner: the image size and URL and the tap target URL, plus operation
 * fields returned by the BtsOpItem getters. getType gives the fixed item type 18.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.theonebts.operation.base.BtsOpItem;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 列表页运营banner入口
 */
public class BtsListOpBannerModel implements BtsGsonStruct, ListItemModel,
        BtsOpItem, Serializable {

    /**
     * 运营banner图片宽度
     */
    @SerializedName("width")
    public int bannerImgWidth;

    /**
     * 运营banner图片高度
     */
    @SerializedName("height")
    public int bannerImgHeight;

    /**
     * 运营Banner 的url
     */
    @SerializedName("img")
    public String bannerImgUrl;

    /**
     * 点击Banner的跳转url
     */
    @SerializedName("url")
    public String bannerTargetUrl;

    /**
     * These defaults make getMkId and getChannelId return an empty string, and getMkFlag return 0,
     * when the keys are missing.
     */
    @SerializedName("mk_id")
    public String mkId = "";//运营mkid

    @SerializedName("mk_flag")
    public int mkFlag = 0;   //标记是运营加载的还是第三方加载的

    @SerializedName("channel_id")
    public String channelId = ""; //运营的专用字段

    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    /**
     * Starts false and nothing in this class changes it.
     */
    public boolean swTraced = false;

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

    /**
     * Fixed type value 18, distinct from the 17 used by the H5 item.
     */
    @Override
    public int getType() {
        return 18;
    }
}
