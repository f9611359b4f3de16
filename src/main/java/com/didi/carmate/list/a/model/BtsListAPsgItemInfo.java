/*
 * Passenger order card that extends the shared base item with bottom text, level info, card and
 * view status, invite tips, action buttons, a jump scheme and button info. The int card status
 * drives paired setters and checks: 1 valid, 2 invalid, 3 locked. getAction finds a function
 * button by its type string.
 */
package com.didi.carmate.list.a.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgInviteTips;
import com.didi.carmate.common.pre.psg.func.model.BtsPrePsgUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsListAPsgItemInfo extends BtsListABaseItemInfo {

    @SerializedName("bottom_info")
    public BtsRichInfo bottomInfo;// 乘客订单卡片底部营销文案

    @SerializedName("level_info")
    public BtsLevelInfo levelInfo;// 乘客订单卡片，司机等级展示

    /**
     * The setters write only 1, 2 or 3. If the JSON carries any other value, isValid, isInvalid
     * and isLocked all return false.
     */
    @SerializedName("card_status")
    public int status;//1正常状态，2订单失效状态，3锁定状态

    @SerializedName("view_status")
    public int viewStatus;// 1-正常显示中;2-灰色未点选,

    @SerializedName("invite_tips")
    public BtsPrePsgInviteTips inviteTips; // 邀约标签

    @SerializedName("function_list")
    public List<BtsPrePsgUserAction> functionList; // 功能按钮，串行功能列表

    @SerializedName("jump_scheme")
    public String jumpScheme;// 投诉和申诉按钮的lego scheme

    @SerializedName("button_info")
    public BtsCardButtonInfo buttonInfo;// 按钮状态

    /**
     * 显示当前按钮状态， 如不显示， 内容为空
     */
    public static class BtsCardButtonInfo implements BtsGsonStruct {

        @SerializedName("confirm_button")
        public String confirmBtn;

        @SerializedName("reject_button")
        public String rejectBtn;

        @SerializedName("invalid_txt")
        public String invalidBtn;

        /**
         * Because the initializer sets -1, a missing "lock_time" key stays distinguishable from an
         * explicit 0.
         */
        @SerializedName("lock_time")
        public long lockTime = -1;
    }

    public static class BtsLevelInfo implements BtsGsonStruct {
        @SerializedName("title")
        public BtsRichInfo title;
        //背景图片左边url
        @SerializedName("bg_img_left")
        public String bgImgLeft;
        //背景图片右边url
        @SerializedName("bg_img_right")
        public String bgImgRight;
    }

    /**
     * These setters change only status; viewStatus is left as it was.
     */
    public void setValid() {
        status = 1;
    }

    public boolean isValid() {
        return status == 1;
    }

    public void setInvalid() {
        status = 2;
    }

    public boolean isInvalid() {
        return status == 2;
    }

    public void setLocked() {
        status = 3;
    }

    public boolean isLocked() {
        return status == 3;
    }


    /**
     * Only status 1 passes, so locked (3) and invalid (2) cards are not treated as valid.
     */
    public boolean isTreatAsValid() {
        return isValid();
    }

    /**
     * Linear scan that returns the first match and skips null entries. A null type matches only an
     * action whose type is also null. For example, [null, A("share"), B("share")] with "share"
     * returns A.
     */
    public BtsPrePsgUserAction getAction(String type) {
        if (functionList == null) {
            return null;
        }
        for (int i = 0; i < functionList.size(); i++) {
            BtsPrePsgUserAction action = functionList.get(i);
            if (action == null) {
                continue;
            }
            if (TextUtils.equals(type, action.type)) {
                return action;
            }
        }
        return null;
    }
}
