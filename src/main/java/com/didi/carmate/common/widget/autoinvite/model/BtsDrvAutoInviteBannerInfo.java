/*
 * Gson model of the driver auto-invite banner, also Serializable. The int flags for the close
 * button and the invite status are read through helper methods rather than directly.
 */
package com.didi.carmate.common.widget.autoinvite.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 司机自动邀请头部banner：标题、副标题、按钮文案，点击跳转的scheme，是否可关闭、是否未开启
 */
public class BtsDrvAutoInviteBannerInfo implements BtsGsonStruct, Serializable {

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    @SerializedName("btn_text")
    public BtsRichInfo btnText;

    @SerializedName("scheme")
    public String scheme;

    /** 1: 显示关闭按钮 */
    @SerializedName("show_close")
    public int showClose;

    /** 自动邀请的状态，0: 未开启 */
    @SerializedName("status")
    public int status;

    /**
     * Only the exact value 1 shows the close button; 0 or any other value hides it.
     */
    public boolean showClose() {
        return showClose == 1;
    }

    /**
     * True only for status 0, which is also what Gson leaves when the field is missing.
     */
    public boolean isNotOpen() {
        return status == 0;
    }

    /** 自动邀请的状态，字符串形式（与顶部按钮的 status 一致） */
    public String getStatus() {
        // Gives the number as text, so status 2 returns "2".
        return String.valueOf(status);
    }
}
