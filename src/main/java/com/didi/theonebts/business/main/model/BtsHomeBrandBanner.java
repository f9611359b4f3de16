/*
 * Holds one brand banner item for the home list, filled by Gson from the icon, target, size and
 * marketing keys of a server response. getType returns 20, and the background type can be reset by
 * the caller. sameItem matches banners by image URL. sameContent compares size and target URL,
 * then defers to the base class.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsHomeBrandBanner extends BtsHomeBaseItem
        implements BtsConfiguration.MkProvider, BaseModel2 {
    @SerializedName("icon")
    public String bannerImgUrl;
    @SerializedName("target")
    public String bannerTargetUrl;
    /**
     * These defaults hold when the response omits the key, because Gson builds the object through
     * the no-argument constructor.
     */
    @SerializedName("mk_id")
    public String mkId = "";
    @SerializedName("mk_flag")
    public int mkFlag = 0;
    @SerializedName("width")
    public int bannerImgWidth;
    @SerializedName("height")
    public int bannerImgHeight;

    /**
     * Starts at 6 until setBgType changes it.
     */
    int bgType = 6;

    public BtsHomeBrandBanner() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getType() {
        return 20;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    @Override
    public int hashCode() {
        // Mixes image URL, height, width and target URL with the multiplier 31, counting null
        // strings as 0. For example, with both URLs null, height 2 and width 3, the result is
        // ((0*31+2)*31+3)*31+0 = 2015.
        int result = 0;
        result = result * 31 + (bannerImgUrl != null ? bannerImgUrl.hashCode() : 0);
        result = result * 31 + bannerImgHeight;
        result = result * 31 + bannerImgWidth;
        result = result * 31 + (bannerTargetUrl != null ? bannerTargetUrl.hashCode() : 0);
        return result;
    }

    @Override
    public boolean sameItem(Object other) {
        if (other != null && other instanceof BtsHomeBrandBanner) {
            BtsHomeBrandBanner brandBanner = (BtsHomeBrandBanner) other;
            // Identity is the image URL alone, so banners with the same icon but different targets
            // count as one item and differ only in sameContent.
            return TextUtils.equals(bannerImgUrl, brandBanner.bannerImgUrl);
        }
        return false;
    }

    @Override
    public boolean sameContent(Object other) {
        if (other != null && other instanceof BtsHomeBrandBanner) {
            BtsHomeBrandBanner brandBanner = (BtsHomeBrandBanner) other;
            // The first differing height, width or target URL returns false. The image URL is not
            // checked here, and the base class decides only when all three match.
            if (bannerImgHeight != brandBanner.bannerImgHeight) {
                return false;
            }

            if (bannerImgWidth != brandBanner.bannerImgWidth) {
                return false;
            }

            if (!TextUtils.equals(bannerTargetUrl, brandBanner.bannerTargetUrl)) {
                return false;
            }

            return super.sameContent(other);
        }
        return false;
    }

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }
}
