/*
 * Top-of-home banner model parsed by Gson. Its equals treats two tops as equal when day/night,
 * weather and the four atmosphere images match. Three helpers read topType and newUser to pick the
 * new layout variants.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeTopModel extends BtsHomeAreaBase implements BtsGsonStruct {

    @SerializedName("day_or_night")
    public String dayOrNight;

    // 天气
    @SerializedName("weather_type")
    public String weatherType;

    // 背景图 顶部
    @SerializedName("top_img")
    public String headerImg;
    @SerializedName("img_width")
    public String imgWidth;
    @SerializedName("img_height")
    public String imgHeight;

    // 氛围
    @SerializedName("atmosphere")
    public Atmosphere atmosphere;

    @SerializedName("new_user")
    public String newUser;

    @SerializedName("top_type")
    public String topType;

    // 文案
    @SerializedName("top_content")
    public BtsRichInfo headerMsg;

        public class Atmosphere implements BtsGsonStruct {
       // 背景图
       @SerializedName("bg_img")
       public String bgImg;
       // 实景图
       @SerializedName("env_img")
       public String envImg;
       // 动画
       @SerializedName("animation")
       public String animation;

       @SerializedName("static_img")
       public String staticImg;
    }

    /**
     * Marked transient, so default Gson and Java serialization skip it.
     */
    public transient BtsHomeRotationBannerModel rotationBannerModel;

    @Override
    public int getBgType() {
        return 5;
    }

    @Override
    public boolean equals(Object content) {
        if (content == this) {
            return true;
        }
        if (content == null || !(content instanceof BtsHomeTopModel)) {
            return false;
        }
        // Stays false when day/night or weather differ, so those cases fall through to the return
        // below.
        boolean isEqual = false;

        BtsHomeTopModel that = (BtsHomeTopModel) content;
        // Header image, header text and topType are not part of this equality.
        if (TextUtils.equals(that.dayOrNight, this.dayOrNight)
                && TextUtils.equals(that.weatherType, this.weatherType)) {
            // Atmosphere presence must match on both sides; if both have one, all four image
            // strings must match.
            if (that.atmosphere != null) {
                if (this.atmosphere == null) {
                    return false;
                }
                isEqual = TextUtils.equals(that.atmosphere.bgImg, this.atmosphere.bgImg)
                        && TextUtils.equals(that.atmosphere.envImg, this.atmosphere.envImg)
                        && TextUtils.equals(that.atmosphere.animation, this.atmosphere.animation)
                        && TextUtils.equals(this.atmosphere.staticImg, that.atmosphere.staticImg);
            } else {
                isEqual = this.atmosphere == null;
            }

        }
        return isEqual;
    }

    /**
     * A topType of "2" selects the new layout.
     */
    public boolean newTopType() {
        return "2".equals(topType);
    }

    /**
     * With topType "2", a newUser of "1" makes newTopShort true and topNotZoom false, and any
     * other newUser gives the reverse.
     */
    public boolean newTopShort() {
        return newTopType() && "1".equals(newUser);
    }

    /**
     * For any topType other than "2", both this and newTopShort return false.
     */
    public boolean topNotZoom() {
        return newTopType() && !newTopShort();
    }


}
