/*
 * Gson model of a home-page image banner that also supplies operations data through
 * OpDataProvider. sameItem and sameContent support list diffing. Identity depends only on the
 * image URL, while content also compares size, target URL and the base class fields. hashCode
 * combines the same four banner fields.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.theonebts.operation.data.OpDataProvider;
import com.didi.theonebts.operation.model.BtsOpThirdPartyBean;
import com.google.gson.annotations.SerializedName;

public class BtsHomeBrandBanner extends BtsHomeAreaBase implements BtsGsonStruct, OpDataProvider {
    @SerializedName("img")
    public String bannerImgUrl;

    @SerializedName("width")
    public int bannerImgWidth;

    @SerializedName("height")
    public int bannerImgHeight;

    @SerializedName("url")
    public String bannerTargetUrl;

    /**
     * These start as empty string or 0, and Gson keeps those values when the JSON omits the keys.
     */
    @SerializedName("mk_id")
    public String mkId = "";
    @SerializedName("mk_flag")
    public int mkFlag = 0;
    @SerializedName("channel_id")
    public String channelId = "";

    /**
     * 运营第三方数据
     */
    @SerializedName("trade")
    public BtsOpThirdPartyBean thirdPartyBean;

    @Override
    public BtsOpThirdPartyBean getData() {
        return thirdPartyBean;
    }

    /**
     * Folds the image URL, height, width and target URL with the multiplier 31, and a null string
     * counts as 0.
     */
    @Override
    public int hashCode() {
        int result = bannerImgUrl != null ? bannerImgUrl.hashCode() : 0;
        result = 31 * result + bannerImgHeight;
        result = 31 * result + bannerImgWidth;
        result = 31 * result + (bannerTargetUrl != null ? bannerTargetUrl.hashCode() : 0);
        return result;
    }

    /**
     * Two banners with the same image URL count as the same item even if their links differ;
     * sameContent then decides whether the banner must be redrawn.
     */
    @Override
    public boolean sameItem(Object item) {
        if (item == null || !(item instanceof BtsHomeBrandBanner)) {
            return false;
        }
        BtsHomeBrandBanner it = (BtsHomeBrandBanner) item;
        return TextUtils.equals(bannerImgUrl, it.bannerImgUrl);
    }

    @Override
    public boolean sameContent(Object item) {
        if (item == null || !(item instanceof BtsHomeBrandBanner)) {
            return false;
        }
        BtsHomeBrandBanner it = (BtsHomeBrandBanner) item;
        if (bannerImgHeight != it.bannerImgHeight) {
            return false;
        }
        if (bannerImgWidth != it.bannerImgWidth) {
            return false;
        }
        if (!TextUtils.equals(bannerTargetUrl, it.bannerTargetUrl)) {
            return false;
        }
        // Reached only when every banner field matches, so the base class check has the last word.
        return super.sameContent(item);
    }

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }

    @Override
    public int getBgType() {
        return 1;
    }
}
