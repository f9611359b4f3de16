/*
 * Gson model for a pack detail response. It extends BtsDetailModelV2 with packing info, a list of
 * per-order cards, a status area, bottom tips, an invite confirmation alert and a jump URL. The
 * lookup helpers scan cardList in order and return the first card that meets their conditions.
 * cardListToString turns each card into one BtsPackOrderReportModel and serializes the list with
 * JsonParser. The nested classes mirror the JSON objects through their SerializedName keys.
 */
package com.didi.carmate.detail.pre.pack.m.m;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsPackOrderReportModel;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.framework.utils.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BtsPackDetailModel extends BtsDetailModelV2 {
    /**
     * Compared as a string with packingInfo.status in isInValid.
     */
    public static final String PACK_UNAVLID = "2";// 无效拼 status == 2

    public static final String PACK_TYPE_3 = "3";
    public static final String PACK_TYPE_2 = "2";
    public static final String PACK_TYPE_4 = "4";
    public static final String PACK_TYPE_1 = "1";
    public static final String PACK_TYPE_5 = "5";

    public static final String PACK_PACKED = "3";

    @SerializedName("packing_info")
    public PackInfo packingInfo;
    @SerializedName("status_area")
    public StatusArea statusArea;
    @SerializedName("card_list")
    public List<PackCard> cardList;
    @SerializedName("bottom_tips")
    public BottomTips bottomTips;
    @SerializedName("invite_confirm")
    public ConfirmInfo inviteConfirm;
    @SerializedName("jump_url")
    public String jumpUrl;

    /**
     * Cards without orderInfo are skipped. TextUtils.equals treats two nulls as equal, so a null
     * orderId matches the first card whose order id is also null. A null or empty list yields
     * null.
     */
    public PackCard getPackCardById(String orderId) {
        if (!ListUtils.isEmpty(cardList)) {
            for (PackCard card : cardList) {
                if (null != card.orderInfo && TextUtils.equals(card.orderInfo.id, orderId)) {
                    return card;
                }
            }
        }

        return null;
    }

    /**
     * A card qualifies only with isMain == 1, a non-null orderInfo and a non-empty id. A main card
     * with an empty id is passed over, so a later main card can still supply the result.
     */
    public String getMainOrderId() {
        if (!ListUtils.isEmpty(cardList)) {
            for (PackCard card : cardList) {
                if (null != card.orderInfo && card.isMain == 1 && !TextUtils.isEmpty(card.orderInfo.id)) {
                    return card.orderInfo.id;
                }
            }
        }

        return null;
    }

    /**
     * Uses the same rule as getMainOrderId, applied to inviteInfo instead of orderInfo.
     */
    public String getMainInviteId() {
        if (!ListUtils.isEmpty(cardList)) {
            for (PackCard card : cardList) {
                if (null != card.inviteInfo && card.isMain == 1 && !TextUtils.isEmpty(card.inviteInfo.id)) {
                    return card.inviteInfo.id;
                }
            }
        }

        return null;
    }

    /**
     * Unlike the id getters, this returns the first card with isMain == 1 even if it has no order
     * or invite info.
     */
    public PackCard getMainCard() {
        if (!ListUtils.isEmpty(cardList)) {
            for (PackCard card : cardList) {
                if (card.isMain == 1) {
                    return card;
                }
            }
        }

        return null;
    }

    /**
     * A null list gives null. Otherwise every card yields exactly one entry, in list order, and a
     * card with neither orderInfo nor inviteInfo keeps the report model's defaults.
     */
    public String cardListToString() {
        if (null == cardList) {
            return null;
        }

        List<BtsPackOrderReportModel> reportList = new ArrayList<>();
        BtsPackOrderReportModel reportItem;
        for (PackCard item : cardList) {
            reportItem = new BtsPackOrderReportModel();
            if (null != item.orderInfo) {
                reportItem.orderId = item.orderInfo.id;
                reportItem.orderStatus = String.valueOf(item.orderInfo.status);
                reportItem.price = item.orderInfo.getPrice();
                // Reported as "1" when the card has an autoStrive object and "0" otherwise, but
                // only for cards that have orderInfo.
                reportItem.autoStrive = String.valueOf(null != item.autoStrive ? 1 : 0);
            }

            if (null != item.inviteInfo) {
                reportItem.inviteId = item.inviteInfo.id;
                // invite_status is a primitive int, so a missing key leaves 0 and is reported as
                // "0".
                reportItem.inviteStatus = String.valueOf(item.inviteInfo.status);
                reportItem.waySimilar = item.inviteInfo.bywayDegree;
            }
            reportList.add(reportItem);
        }

        return JsonParser.toJson(reportList);
    }

    public boolean isInValid() {
        // True only when packingInfo exists and its status is exactly "2". A missing packingInfo
        // counts as valid.
        return null != packingInfo && PACK_UNAVLID.equals(packingInfo.status);
    }

    /**
     * The getters above treat a card as main only when isMain is 1. Any other value, including 0
     * when the key is absent, means not main.
     */
    public static class PackCard implements BtsGsonStruct, Serializable {
        /**
         * 卡片身份
         */
        @SerializedName("is_main")
        public int isMain;
        /**
         * 订单信息
         */
        @SerializedName("order_info")
        public BtsOrderInfo orderInfo;
        /**
         *  拼单操作按钮信息
         */
        @SerializedName("user_actions")
        public List<BtsUserAction> userActions;
        /**
         * 子卡片信息
         */
        @SerializedName("card_info")
        public PackInnerCard cardInfo;

        /**
         * 用户信息
         */
        @SerializedName("user_info")
        public BtsUserInfoModel userInfo;
        /**
         * 邀约单信息
         */
        @SerializedName("invite_info")
        public InviteInfo inviteInfo;
        /**
         * 自动抢单信息
         */
        @SerializedName("auto_strive")
        public BtsRichInfo autoStrive;

        /**
         * Extends the base card info with retract notes, a retract IM value, an invite tag and a
         * passenger check status.
         */
        public static class PackInnerCard extends BtsDetailModelV2.Card.CardInfo {
            @SerializedName("retract_note_infos")
            public List<BtsRichInfo> retractNoteInfo;
            @SerializedName("retract_show_im")
            public String retractShowIm;
            @SerializedName("invite_tag")
            public BtsRichInfo inviteTag;

            // 乘客身份信息
            @SerializedName("psg_check_status")
            public BtsRichInfo psgCheckStatus;
        }
    }

    /**
     * Pack-level state. The status is kept as a string so it can be compared with PACK_UNAVLID.
     */
    public static class PackInfo implements BtsGsonStruct {
        @SerializedName("show_packing_type")
        public String showPackingType;
        /**
         * 是否自动抢单
         */
        @SerializedName("is_auto_strive")
        public String isAutoStrive;
        /**
         * 同行程度
         */
        @SerializedName("byway_degree")
        public String bywayDegree;
        /**
         * 同行程度文案
         */
        @SerializedName("byway_degree_text")
        public BtsRichInfo bywayDegreeText;
        /**
         * 拼单状态
         */
        @SerializedName("status")
        public String status;
        /**
         * 拼单价格
         */
        @SerializedName("price")
        public BtsDisplayPrice price;
        /**
         *  拼单id
         */
        @SerializedName("pack_id")
        public String packId;
    }

    public static class StatusArea implements BtsGsonStruct, Serializable {
        /**
         * 拼单模块标题
         */
        @SerializedName("title")
        public BtsRichInfo title;
        /**
         * 拼单文案信息
         */
        @SerializedName("desc")
        public BtsRichInfo desc;
    }

    public static class BottomTips implements BtsGsonStruct {
        @SerializedName("button")
        public BtsUserAction button;
    }

    public static class ConfirmInfo implements BtsGsonStruct {
        @SerializedName("safe_alert")
        public BtsAlertInfo safeAlert;
    }

    /**
     * Invite state for one card. Its id feeds getMainInviteId, and its status and byway degree
     * feed the report built in cardListToString.
     */
    public static class InviteInfo implements BtsGsonStruct {
        @SerializedName("invite_status")
        public int status;
        @SerializedName("invite_id")
        public String id;
        @SerializedName("byway_degree")
        public String bywayDegree;
    }
}
