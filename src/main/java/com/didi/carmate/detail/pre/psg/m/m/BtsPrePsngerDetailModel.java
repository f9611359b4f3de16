/*
 * Maps the pre-trip passenger detail response onto public fields through Gson names, adding invite
 * info, a card list, buttons and countdown tips on top of BtsDetailModelV2. Two helpers turn the
 * raw data into display states. getRouteState reads the inherited routeInfo, while getInviteState
 * reads only the two invite structs. The nested structs are plain data holders. InviteTips adds
 * null-safe accessors for its before and after parts.
 */
package com.didi.carmate.detail.pre.psg.m.m;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.BtsCountDownTask;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 顺路乘客详情模型
 */
public class BtsPrePsngerDetailModel extends BtsDetailModelV2 {
    @SerializedName("driver_invite_info")
    public DriverInviteInfo driverInviteInfo;

    @SerializedName("passenger_invite_info")
    public PassengerInviteInfo passengerInviteInfo;

    @SerializedName("view_title")
    public BtsRichInfo viewTitle;

    @SerializedName("reject_alert")
    public BtsAlertInfo rejectAlert;

    @SerializedName("card_list")
    public List<Card> cardList;

    @SerializedName("button_info")
    public ButtonInfo buttonInfo;

    @SerializedName("driver_invite_tips")
    public InviteTips inviteTips;

    /**
     * Values for the inherited viewStyle field; the user info bar compares against
     * VIEW_STYLE_INVALID to disable its IM button.
     */
    public final static int VIEW_STYLE_UNINVITE = 1;

    public final static int VIEW_STYLE_INVITED = 2;

    public final static int VIEW_STYLE_INVALID = 3;


    public static class DriverInviteInfo implements BtsGsonStruct {
        /**
         * 邀约id
         */
        @SerializedName("invite_id")
        public String inviteId;

        @SerializedName("invite_status")
        public String inviteStatus;

        @SerializedName("setup_time")
        public String setupTime;

        @SerializedName("text_setup_time")
        public String setupTimeText;

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("route_id")
        public String routeId;

        @SerializedName("is_carpool_success")
        public int isCarpoolSuccess;
    }

    public static class PassengerInviteInfo implements BtsGsonStruct {
        @SerializedName("invite_status")
        public String inviteStatus;

        @SerializedName("type")
        public String type;
    }

    public static class ButtonInfo implements BtsGsonStruct {
        @SerializedName("invite_button")
        public BtsPrePsgUserAction inviteButton;

        @SerializedName("adjust_time_button")
        public BtsPrePsgUserAction adjustTimeButton;

        @SerializedName("reject_button")
        public BtsPrePsgUserAction rejectButton;

        @SerializedName("confirm_button")
        public BtsPrePsgUserAction confirmButton;

        @SerializedName("im_button")
        public BtsPrePsgUserAction imButton;
    }

    /**
     * Returns null without routeInfo. When routeInfo.routeValid() is true and passengerInviteInfo
     * exists, it returns the passenger invite status, even if that status is null. Otherwise it
     * returns routeInfo.routeStatus. Example: with a valid route and no passengerInviteInfo, the
     * route status is returned.
     */
    public String getRouteState() {
        if (routeInfo != null) {
            if (routeInfo.routeValid() && passengerInviteInfo != null) {
                return passengerInviteInfo.inviteStatus;
            } else {
                return routeInfo.routeStatus;
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike getRouteState, a null status is skipped rather than returned. The driver status wins
     * when set, the passenger status is the fallback, and null comes back only when neither is
     * set.
     */
    public String getInviteState() {
        if (driverInviteInfo != null && driverInviteInfo.inviteStatus != null) {
            return driverInviteInfo.inviteStatus;
        } else if (passengerInviteInfo != null && passengerInviteInfo.inviteStatus != null) {
            return passengerInviteInfo.inviteStatus;
        }
        return null;
    }

    /**
     * Groups the mid_point_time value with one tip for before it and one for after it, plus a
     * title.
     */
    public static class InviteTips implements BtsGsonStruct {
        @SerializedName("mid_point_time")
        public long time;

        @SerializedName("before_mid_point")
        public InviteTipsBefore before;

        @SerializedName("after_mid_point")
        public InviteTipsAfter after;

        @SerializedName("title_invite")
        public BtsRichInfo inviteTitle;

        /**
         * Null when the before part is absent, so callers need not check it themselves.
         */
        public BtsCountDownTask.CountDownInfo getBeforeTip() {
            return before == null ? null : before.countDownInfo;
        }

        public BtsRichInfo getAfterTip() {
            return after == null ? null : after.tips;
        }
    }

    public static class InviteTipsBefore implements BtsGsonStruct {
        @SerializedName("count_down_info")
        public BtsCountDownTask.CountDownInfo countDownInfo;
    }

    public static class InviteTipsAfter implements BtsGsonStruct {
        @SerializedName("tips")
        public BtsRichInfo tips;
    }
}
