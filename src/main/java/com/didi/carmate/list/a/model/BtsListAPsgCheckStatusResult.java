/*
 * Result of checking a passenger card's invite or route status: a status string plus bottom text
 * and button info. Transient fields carry the request kind and ids; Gson never sets them, so the
 * caller must. Each helper compares status by exact text.
 */
package com.didi.carmate.list.a.model;

import android.text.TextUtils;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsListAPsgCheckStatusResult extends BtsListBaseObject {
    /**
     * Request kinds meant for reqType. Nothing inside this class reads them.
     */
    public static final int REQ_TYPE_CHECK_INVITE_AFTER_LOCK_COUNTDOWN = 1;
    public static final int REQ_TYPE_CHECK_INVITE_BEFORE_GOTO_DETAIL = 2;
    public static final int REQ_TYPE_CHECK_INVITE_BY_DETAIL_TOLD_INVALID = 3;
    public static final int REQ_TYPE_CHECK_ROUTE_BEFORE_GOTO_DETAIL = 4;
    public static final int REQ_TYPE_CHECK_ROUTE_BY_TOLD_INVALID = 5;
    public static final int REQ_TYPE_CHECK_ROUTE_BY_DETAIL_TOLD_INVALID = 6;


    /**
     * Transient, so Gson leaves these at their defaults. The caller fills them after parsing to
     * tie the result to its request.
     */
    public transient int reqType;
    public transient String inviteId;
    public transient String routeId;


    /**
     * Kept as a string because "11001000020" exceeds the int maximum of 2147483647, and "01010708"
     * would lose its leading zero as a number.
     */
    @SerializedName("card_status")
    public String status; //1邀约有效，3上滑功能锁定中，2邀约无效，11001000020线路无效， 01010708乘客取消

    @SerializedName("bottom_info")
    public BtsRichInfo bottomInfo;

    /**
     * 显示当前按钮状态， 如不显示， 内容为空
     */
    @SerializedName("button_info")
    public BtsListAPsgItemInfo.BtsCardButtonInfo buttonInfo;

    /**
     * Exact text comparison. A null status makes every helper here return false.
     */
    public boolean isValid() { // 1
        return TextUtils.equals(status, "1");
    }

    public boolean isInviteInvalid() { // 2
        return TextUtils.equals(status, "2");
    }

    public boolean isInviteLocked() { // 3
        return TextUtils.equals(status, "3");
    }

    public boolean isRouteInvalid() {
        return TextUtils.equals(status, "11001000020");
    }

    public boolean isOrderInvalid() {
        return TextUtils.equals(status, "01010708");
    }


    @Override
    public int getType() {
        return 22;
    }
}
