/*
 * Holds one card of the passenger list, parsed from JSON keys, and derives ids and card-kind flags
 * from those fields. The card kind comes from cardType, and it decides which id source getId and
 * getCustomId read. Invite state is read from inviteInfo, and route ids come from routeInfo or
 * tripInfo. Several nested objects and lists start non-null, but a JSON null can still replace
 * them, so each getter tests its source before reading it.
 */
package com.didi.theonebts.business.list.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.order.BtsCompatRouteInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderItemUserInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 乘客列表页Item对象
 */
public class BtsListCardItem implements BaseModel2, Serializable {
    @SerializedName("user_info")
    public BtsOrderItemUserInfo userInfo = new BtsOrderItemUserInfo();
    @SerializedName("route_info")
    public BtsCompatRouteInfo routeInfo = new BtsCompatRouteInfo();
    @SerializedName("order_info")
    public BtsOrderInfo orderInfo = new BtsOrderInfo();
    @SerializedName("trip_info")
    public BtsListTripInfo tripInfo = new BtsListTripInfo();
    @SerializedName("upper_right_corner")
    public String upperRightCorner;
    @SerializedName("trip_infos")
    public List<BtsListTripInfo> tripInfoList = new ArrayList<>();
    @SerializedName("user_infos")
    public List<BtsOrderItemUserInfo> userInfoList = new ArrayList<>();
    @SerializedName("extra_desc")
    public List<List<BtsRichInfo>> extraDesc = new ArrayList<>();
    @SerializedName("dynamic_price_desc")
    public BtsRichInfo dynamicPriceDesc;
    @SerializedName("package_id")
    public String pkgId;
    @SerializedName("price")
    public String price;
    @SerializedName("card_type")
    public int cardType;
    @SerializedName("invite_info")
    public BtsInviteInfo inviteInfo;
    @SerializedName("is_new")
    public int isNew;

    @SerializedName("custom_card")
    public BtsCustomListCardItem customCardItem;

    @SerializedName("scene_msg")
    public String sceneMsg = "";
    @SerializedName("is_delta")
    public int isDelta;

    public int showMore = 0;//分组时表明是否需要显示分组Item请求更多按钮

    public int indexInGroup = 0;//分组时表明Item在分组中的Index

    @SerializedName("extra_params")
    public String extraParams;

    /**
     * Content of a custom card (cardType 4); its customId is what getCustomId and getId return for
     * such cards.
     */
    public static class BtsCustomListCardItem implements BaseModel2 {

        @SerializedName("custom_id")
        public String customId;

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("sub_title")
        public BtsRichInfo subTitle;

        @SerializedName("buttons")
        public List<BtsDynamicButton> buttons;
    }

    public static class BtsDynamicButton implements BaseModel2 {
        @SerializedName("text")
        public String text;

        /**
         * Defaults to -1, so a button whose JSON lacks action_type can be told apart from one with
         * type 0.
         */
        @SerializedName("action_type")
        public int action = -1;

        @SerializedName("scheme")
        public String scheme;

        @SerializedName("alert")
        @Nullable
        public BtsAlertInfo alert;
    }

    public boolean isShowMore() {
        return showMore == 1;
    }

    /**
     * 是否是邀请单
     */
    public boolean isInvite() {
        return cardType == 1;
    }

    public boolean isValidInvite() {
        // True for every invite status except 2, and false when the card has no inviteInfo;
        // isNotInviteYet is narrower and accepts status 0 only.
        return inviteInfo != null && inviteInfo.status != 2;
    }

    public boolean isNotInviteYet() {
        return inviteInfo != null && inviteInfo.status == 0;
    }

    /**
     * 是否是自动接单
     */
    public boolean isAutoMatch() {
        return cardType == 2;
    }

    /**
     * 是否是定制卡
     */
    public boolean isCustomCard() {
        return cardType == 4;
    }

    /**
     * 是否是路线订单
     */
    public boolean isPackageOrder() {
        return cardType == 3;
    }

    public boolean isDelta() {
        return isDelta == 1;
    }

    public String getEmptyText() {
        // Ignores the card's state and returns the same localized resource string for every card.
        return ResourceStrings.getString2(R.string.bts_travel_byway_searching);
    }

    public String getCustomId() {
        String customId = "";
        // The result is the custom id only when the card is type 4 and has customCardItem, and the
        // empty string otherwise; customId itself may still be null.
        if (isCustomCard() && customCardItem != null) {
            customId = customCardItem.customId;
        }
        return customId;
    }

    public String getOrderId() {
        String orderId = "";
        // pkgId wins whenever it is non-null, even when it is empty: pkgId "" with orderId "123"
        // yields "".
        if (pkgId != null) {
            orderId = pkgId;
        } else if (orderInfo != null) {
            orderId = orderInfo.orderId;
        }

        return orderId;
    }

    public String getIsoCode() {
        String isoCode = "";
        if (orderInfo != null) {
            isoCode = orderInfo.isoCode;
        }

        return isoCode;
    }

    public String getRouteId() {
        String routeId = "";
        // routeInfo starts non-null, so tripInfo is read only after parsing has set routeInfo to
        // null; getRouteIdForCart reads tripInfo directly instead.
        if (routeInfo != null) {
            routeId = routeInfo.routeId;
        } else if (tripInfo != null) {
            routeId = tripInfo.routeID;
        }

        return routeId;
    }

    /**
     * 获取对象的封装id
     */
    public String getId() {
        String id = "";
        // Priority is custom id, then package id, then order id. A type-4 card without
        // customCardItem falls through to pkgId, and apart from that first branch the order
        // matches getOrderId.
        if (isCustomCard() && customCardItem != null) {
            id = customCardItem.customId;
        } else if (pkgId != null) {
            id = pkgId;
        } else if (orderInfo != null) {
            id = orderInfo.orderId;
        }

        return id;
    }


    /**
     * 获取购物车遍历的routeId
     */
    public String getRouteIdForCart() {
        String routeId = "";
        if (tripInfo != null) {
            routeId = tripInfo.routeID;
        }

        return routeId;
    }

    public String getInviteId() {
        // A null inviteInfo and a null or empty inviteId both give "".
        return inviteInfo != null && !TextUtils.isEmpty(inviteInfo.inviteId) ? inviteInfo.inviteId : "";
    }

    public int getInviteStatus() {
        // A card without inviteInfo reports 0, the status isNotInviteYet looks for, yet
        // isNotInviteYet itself returns false for such a card.
        return inviteInfo != null ? inviteInfo.status : 0;
    }

    public int getModelType() {
        // -1 marks a card without trip info.
        return tripInfo == null ? -1 : tripInfo.modelType;
    }
}
