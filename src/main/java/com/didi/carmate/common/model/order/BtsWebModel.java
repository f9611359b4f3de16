/*
 * Item data bound from JSON: ids, type, role, a times count, a main picture URL and three sized
 * ones with width and height, bottom and right margins, an H5 link, a click count, a button text
 * and link, CloseInfo texts and a hideClose flag. getMkId and getMkFlag expose mkId and mkFlag to
 * code that takes a BtsConfiguration.MkProvider.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public final class BtsWebModel implements BtsConfiguration.MkProvider, BaseModel2 {
    // id 为 item id
    public String id;

    /**
     * mkId starts as "" and mkFlag as 0, so the provider getters return these rather than null
     * when the keys are absent.
     */
    @SerializedName("mk_id")
    public String mkId = "";

    @SerializedName("mk_flag")
    public int mkFlag = 0;

    @SerializedName("times")
    public int times;

    @SerializedName("type")
    public String type;

    @SerializedName("role")
    public int role;

    @SerializedName("pic_url")
    public String picUrl;

    @SerializedName("pic_small")
    public String picSmall;

    @SerializedName("pic_middle")
    public String picMiddle;

    @SerializedName("pic_big")
    public String picBig;

    @SerializedName("img_width")
    public int imgWidth;

    @SerializedName("img_height")
    public int imgHeight;

    // 离底部距离
    @SerializedName("bottom_margin")
    public int bottomMargin;

    // 离右边距离
    @SerializedName("right_margin")
    public int rightMargin;

    // 跳转H5的地址
    @SerializedName("html5_url")
    public String htmlUrl;

    @SerializedName("click_times")
    public int clickTimes;

    public String button;

    @SerializedName("button_url")
    public String buttonUrl;

    /**
     * Null when close_info is absent.
     */
    @SerializedName("close_info")
    public CloseInfo closeInfo;

    @SerializedName("hide_close")
    public boolean hideClose;

    public BtsWebModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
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
