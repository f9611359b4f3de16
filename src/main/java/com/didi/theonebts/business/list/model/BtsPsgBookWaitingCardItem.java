/*
 * One row of the passenger waiting page; the waiting order, the invite list and guide cards all
 * share this type, and viewType tells them apart. Parsed rows carry card type, guide card content,
 * invite, route and user info. The constructor fills viewType and extendInfo, the fields the list
 * uses to pick a layout and pass along extra data.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.model.order.BtsCompatRouteInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderItemUserInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 乘客候客页Item对象，候客单、邀约列表、引导卡片都抽象成Item以适应同样的展示，
 * 不同的样式通过view Type区分
 */
public class BtsPsgBookWaitingCardItem implements BaseModel2, Serializable{

    @SerializedName("card_type")
    public int cardType;
    @SerializedName("custom_card")
    public BtsGuideCardItem guideInfo;

    @SerializedName("invite_info")
    public BtsInviteInfo inviteInfo;
    @SerializedName("route_info")
    public BtsCompatRouteInfo routeInfo;
    @SerializedName("user_info")
    public BtsOrderItemUserInfo userInfo;

    /**
     * Starts at -1 until the constructor assigns it.
     */
    public int viewType = -1;

    /**
     * 扩展信息
     */
    public Object extendInfo;

    /**
     * The only constructor; it takes the view type and the extension object, so there is no
     * no-argument constructor.
     */
    public BtsPsgBookWaitingCardItem(int viewType, Object extendInfo) {
        this.viewType = viewType;
        this.extendInfo = extendInfo;
    }

    /**
     * Content of a guide card, read from the custom_card key of the row.
     */
    public static class BtsGuideCardItem implements BaseModel2, Serializable {
        @SerializedName("title")
        public BtsRichInfo mainTitle;
        @SerializedName("sub_title")
        public BtsRichInfo subTitle;
        @SerializedName("buttons")
        public List<BtsGuideButton> guideBtns;
    }

    /**
     * actionType comes from action_type, and each button can carry two separate alerts, one for
     * manual creation and one for automatic creation.
     */
    public static class BtsGuideButton implements BaseModel2, Serializable {
        public String text;
        @SerializedName("action_type")
        public int actionType;

        @SerializedName("alert_manual_create")
        public BtsAlertInfo alertManualCreate;
        @SerializedName("alert_auto_create")
        public BtsAlertInfo alertAutoCreate;
    }
}
