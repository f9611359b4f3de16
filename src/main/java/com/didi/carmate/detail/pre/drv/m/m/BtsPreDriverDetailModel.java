/*
 * Gson model of the driver-side pre-order detail page, extending the shared detail model with the
 * sections that page reads: registration alert, style type, user info, status area, card list,
 * bottom and scrolling tips, invite confirmation, invalid-state info, invite info and a republish
 * action. Two accessors read inviteInfo with fallbacks: getInviteStatus returns -1 without it, and
 * getByDegree falls back to the parent value. Nested static classes map the JSON sub-objects.
 */
package com.didi.carmate.detail.pre.drv.m.m;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarLimitInfo;
import com.didi.carmate.detail.net.model.BtsBottomTips;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.net.model.BtsPreStatusModel;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsPreDriverDetailModel extends BtsDetailModelV2 {

    /**
     * Candidate values for styleType. Because that int field defaults to 0, a response without
     * style_type reads as VIEW_STYLE_UNINVITED.
     */
    public static final int VIEW_STYLE_UNINVITED = 0;
    public static final int VIEW_STYLE_INVITED = 1;

    //**********************(开头)服务端返回字段**********************
    //注册弹窗
    @SerializedName("driver_reg_alert_info")
    public BtsAlertInfo invalidAlert;

    // 样式类型
    @SerializedName("style_type")
    public int styleType;

    // 前置信息区域
    @SerializedName("user_info")
    public BtsUserInfoModel userInfo;
    // 前置状态区域
    @SerializedName("status_area")
    public BtsPreStatusModel preStatus;

    // 前置的列表区域
    @SerializedName("card_list")
    public List<Card> cardList;
    // 前置底部区域
    @SerializedName("bottom_tips")
    public BtsBottomTips bottomTips;

    // 邀约确认信息
    @SerializedName("invite_confirm")
    public ConfirmInfo inviteConfirm;

    // 底部，滚动提醒的信息
    @SerializedName("notice_tips")
    public List<BtsPreDrvNoticeTip> noticeTips;

    // 无效状态时的显示
    @SerializedName("invalid_info")
    public InvalidInfo invalidInfo;

    // 邀约信息
    @SerializedName("invite_info")
    public InviteInfo inviteInfo;

    // 重新发布
    @SerializedName("onceagain")
    public BtsUserAction onceagainAction;

    //**********************(结尾)服务端返回字段**********************

    public int getInviteStatus() {
        // -1 marks a missing invite_info. A present block that lacks invite_status yields 0
        // instead, the int default.
        if (inviteInfo != null) {
            return inviteInfo.status;
        }

        return -1;
    }

    @Override
    public String getByDegree() {
        // As long as inviteInfo exists, its byway_degree is returned even when it is null; the
        // parent value is used only when inviteInfo itself is absent.
        if (inviteInfo != null) {
            return inviteInfo.bywayDegree;
        } else {
            return super.getByDegree();
        }
    }

    /**
     * Maps the invite_confirm object: time texts and extra params, a picker flag and two alert
     * dialogs. showPicker is false when its key is missing.
     */
    public static class ConfirmInfo implements BtsGsonStruct {
        @SerializedName("time_range")
        public String timeRange;
        @SerializedName("setup_time")
        public String setupTime;
        @SerializedName("time_extra_params")
        public String timeExtraParams;
        @SerializedName("show_picker") // 详单时间选择器是否可用
        public boolean showPicker;

        @SerializedName("invite_alert")
        public BtsAlertInfo inviteAlert;

        @SerializedName("safe_alert")
        public BtsAlertInfo safeAlert;
    }

    /**
     * The same type is used by the invite_info field of BtsDrvInviteResult, so changes here affect
     * both responses.
     */
    public static class InviteInfo implements BtsGsonStruct {
        @SerializedName("invite_status")
        public int status;

        @SerializedName("byway_degree")
        public String bywayDegree; // 顺路程度

        @SerializedName("invite_id")
        public String id;
    }

    public static class InvalidInfo implements BtsGsonStruct {
        @SerializedName("top_img")
        public String invalidImage;

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("desc")
        public BtsRichInfo desc;
    }

    /**
     * One entry of notice_tips. bgColor, arrowIcon and duration arrive as raw strings and are not
     * parsed in this class.
     */
    public static class BtsPreDrvNoticeTip implements BtsGsonStruct {

        // 类型
        @SerializedName("type")
        public int type;

        @SerializedName("jump_desc")
        public BtsRichInfo jumpDesc;

        @SerializedName("desc")
        public BtsRichInfo desc;

        @SerializedName("bg_color")
        public String bgColor;

        @SerializedName("arrow_icon")
        public String arrowIcon;

        @SerializedName("duration")
        public String duration;

        // 车辆限制信息
        @SerializedName("limit_info")
        public BtsCarLimitInfo limitInfo;
    }


}
