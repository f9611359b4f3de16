/*
 * Serializable Gson model of IM settings shown before an order. The int flags show_im, can_im and
 * driver_level_free_im count as on only when they equal 1, and clone copies every field into a new
 * instance.
 */
package com.didi.carmate.common.pre.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsPreImInfo implements BtsGsonStruct, Serializable {

    @SerializedName("show_im")
    public int showIm;

    @SerializedName("can_im")
    public int canIm;

    @SerializedName("scene_msg")
    public String sceneMsg;

    @SerializedName("im_disabled_msg")
    public String imDisabledMsg;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("im_srt")
    public String imSrt;

    @SerializedName("btn_text")
    public String btnText;

    // 一次免费发送im开启
    @SerializedName("driver_level_free_im")
    public int drvLevelFreeIM;

    @SerializedName("head_img_url")
    public String headImgUrl;

    @SerializedName("driver_level_free_im_url")
    public String showFirstImUrl;

    @SerializedName("show_first_im_key")
    public String showFirstImKey;

    /**
     * Any value other than 1 reads as off, including 0 from a missing field.
     */
    public boolean showIm() {
        return showIm == 1;
    }

    public boolean canIm() {
        return canIm == 1;
    }

    public boolean canFreeIm() {
        return drvLevelFreeIM == 1;
    }

    /**
     * Builds a field-by-field copy instead of calling super.clone; all eleven fields are copied,
     * and the string values are shared between the two instances.
     */
    @Override
    public BtsPreImInfo clone() {
        BtsPreImInfo data = new BtsPreImInfo();
        data.showIm = showIm;
        data.sceneMsg = sceneMsg;
        data.nickName = nickName;
        data.imDisabledMsg = imDisabledMsg;
        data.imSrt = imSrt;
        data.drvLevelFreeIM = drvLevelFreeIM;
        data.btnText = btnText;
        data.headImgUrl = headImgUrl;
        data.canIm = canIm;
        data.showFirstImUrl = showFirstImUrl;
        data.showFirstImKey = showFirstImKey;
        return data;
    }
}
