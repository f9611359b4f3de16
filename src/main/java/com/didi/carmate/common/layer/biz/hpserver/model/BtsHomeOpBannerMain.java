/*
 * Large home-page advertising slot. It holds a fixed width and height, an operation type read from
 * op_type, a banner image URL and a target URL, plus the marketing ids and third-party data
 * returned through BtsOpTrackable.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.didi.theonebts.operation.track.BtsOpTrackable;
import com.google.gson.annotations.SerializedName;

/**
 * 华丽的广告位
 */

public class BtsHomeOpBannerMain extends BtsHomeAreaBase implements BtsGsonStruct, BtsOpTrackable{

    // 坑位运营位编号
    @SerializedName("rank")
    public String rank;

    @SerializedName("mk_id")
    public String mkId;

    @SerializedName("mk_flag")
    public int mkFlag;

    @SerializedName("channel_id")
    public String channelId;

    /**
     * The tracking getters return the parsed fields unchanged.
     */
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
     * 三方数据
     */
    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    /**
     * 坑位固定宽度
     */
    @SerializedName("width")
    public int width;

    /**
     * 坑位固定高度
     */
    @SerializedName("height")
    public int height;

    /**
     * 运营位类型
     */
    @SerializedName("op_type")
    public int type;

    /**
     * 运营banner url
     */
    @SerializedName("url")
    public String url;

    /**
     * targetUrl is separate from url, which holds the banner image.
     */
    @SerializedName("target_url")
    public String targetUrl;


    /**
     * Always reports background type 1, the same value as the H5 block and the centered banner.
     */
    @Override
    public int getBgType() {
        return 1;
    }
}
