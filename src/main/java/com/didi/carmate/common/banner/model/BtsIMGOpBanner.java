/*
 * Gson-mapped record for one image operations banner: the image URL with its pixel width and
 * height, the URL opened on click, and the marketing id, flag and channel that the OpItem getters
 * return. The view classes read the public fields directly.
 */
package com.didi.carmate.common.banner.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.operation.api.OpItem;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class BtsIMGOpBanner extends BtsBaseObject implements OpItem {

    @SerializedName("mk_id")
    public String mkId = "";

    @SerializedName("mk_flag")
    public int mkFlag = 0;

    @SerializedName("channel_id")
    public String channelId = "";

    @SerializedName("url")
    public String bannerTargetUrl;

    @SerializedName("img")
    public String bannerImgUrl;

    @SerializedName("height")
    public int bannerImgHeight;

    @SerializedName("width")
    public int bannerImgWidth;

    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    @Override public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    @Override public String getMkId() {
        return mkId;
    }

    @Override public int getMkFlag() {
        return mkFlag;
    }

    @Override public String getChannelId() {
        return channelId;
    }

    /**
     * Combines the image URL, height, width and target URL with the multiply-by-31 scheme, and
     * null strings count as 0. The ids, flag, channel and thirdPartyBean are left out, so two
     * banners that differ only in mkId get the same hash.
     */
    @Override public int hashCode() {
        int result = (bannerImgUrl != null ? bannerImgUrl.hashCode() : 0);
        result = 31 * result + bannerImgHeight;
        result = 31 * result + bannerImgWidth;
        result = 31 * result + (bannerTargetUrl != null ? bannerTargetUrl.hashCode() : 0);
        return result;
    }
}
