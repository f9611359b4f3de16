/*
 * Gson model of one button in the bottom area of the passenger pre-order page. Field initializers
 * supply the defaults when a key is absent: enable is true, so the button is clickable, while
 * disableStyle and isAlert are 0.
 */
package com.didi.carmate.common.pre.psg.func.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 乘客预约单页底部的一个按钮（邀请车主、调整时间、拒绝、确认、IM），点击后交给
 * BtsPrePsgInviteDrv.handleAction 按 type 处理。
 */
public class BtsPrePsgUserAction implements BtsGsonStruct {

    // adjust_time_invite / invite_driver ...
    @SerializedName("type")
    public String type;

    @SerializedName("text")
    public String text;

    // 有富文本标题时优先展示
    @SerializedName("title")
    public BtsRichInfo title;

    // 不可用时点击只提示 disableMsg
    @SerializedName("enable")
    public boolean enable = true;

    @SerializedName("disable_msg")
    public String disableMsg;

    // 1 按不可用样式展示
    @SerializedName("disable_style")
    public int disableStyle;

    // 是否先弹确认框：adjust_time_invite 为 1，invite_driver 为 2
    @SerializedName("is_alert")
    public int isAlert;
}
