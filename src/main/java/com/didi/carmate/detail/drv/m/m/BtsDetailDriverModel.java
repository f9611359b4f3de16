/*
 * Gson-mapped driver-side trip detail response, extending BtsDetailModelV3 with a card list plus
 * panel, verification, level, carpool, destination and navigation blocks. The lookup methods all
 * scan cards in order: getMainCard picks the card flagged isMain, getCurrOrderId and getUserInfo
 * read through it, and getOrderCard and getOrderStatus match cards by order id. The multi-card,
 * carpool and same-route checks depend on the card count, the inherited viewStyle and each card's
 * isCurrent and isShowWait flags. The nested static classes only hold deserialized fields: absent
 * int fields stay 0 and absent objects stay null.
 */
package com.didi.carmate.detail.drv.m.m;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsListAUserInfo;
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.net.model.BtsDrivingReportModel;
import com.didi.carmate.detail.net.model.BtsOrderInfo;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsDetailDriverModel extends BtsDetailModelV3 {
    /**
     * The order of this list matters, because every lookup below returns the first matching card
     * and never reaches later duplicates.
     */
    @SerializedName("card_list")                public List<P4dCard> cards;
    @SerializedName("user_actions")             public List<BtsUserAction> userActions;
    @SerializedName("approach_state")           public int approachState;
    // 收起/展开按钮是否展示，1 展示
    @SerializedName("show_expand_btn")          public int showExpandBtn;
    // 默认态 panel_state = 0；当panel_state = 1 时，则展示简览态；当panel_state = 2 时，则展示半览态
    @SerializedName("panel_state")              public int panelState;
    @SerializedName("verify_dialog")            public VerifyDialog verify;
    @SerializedName("level_info")               public LevelInfo levelInfo;
    @SerializedName("level_reward")             public LevelReward levelReward;
    @SerializedName("drive_report")             public BtsDrivingReportModel driverReport;
    @SerializedName("carpool_card")             public CarpoolCard carpoolCard;
    @SerializedName("carpool_stage")            public int carpoolStage;
    @SerializedName("drv_dest_info")            public BtsDestInfo destInfo;
    @SerializedName("is_aabb")                  public int isAabb;
    @SerializedName("navigation")               public BtsDestNavi destNavi;
    @SerializedName("one_more")                 public BtsDestRoute destRoute;
    @SerializedName("tip")                      public String tip;

    public static final int PANEL_STATE_DEFAULT = 0;
    public static final int PANEL_STATE_ABBR    = 1;
    public static final int PANEL_STATE_HALF    = 2;

    /**
     * Null when no card is flagged main, or when the main card has no order info or no id.
     */
    public String getCurrOrderId() {
        P4dCard item = getMainCard();
        if (item != null) {
            return item.getOrderId();
        }
        return null;
    }

    /**
     * Calls getMainCard twice, so the list is scanned twice; both scans give the same card as long
     * as cards is not changed in between.
     */
    public BtsUserInfoModel getUserInfo() {
        if (getMainCard() != null) {
            return getMainCard().userInfo;
        }
        return null;
    }

    /**
     * Returns the first card whose isMain is exactly 1. Any other value counts as not main,
     * including the 0 Gson leaves when is_main is absent. If two cards are flagged main, only the
     * earlier one is ever returned.
     */
    public P4dCard getMainCard() {
        if (cards != null) {
            for (P4dCard item : cards) {
                if (item.isMain == 1) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null orderId matches the first card whose
     * order info or id is null.
     */
    public P4dCard getOrderCard(String orderId) {
        if (cards != null) {
            for (P4dCard card : cards) {
                if (TextUtils.equals(card.getOrderId(), orderId)) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Gives -1 both when no card matches and when the matched card has no order info, so the
     * result alone cannot tell these cases apart.
     */
    public int getOrderStatus(String orderId) {
        P4dCard card = getOrderCard(orderId);
        if (card != null) {
            return card.getOrderStatus();
        }
        return -1;
    }

    /**
     * Only the first card that carries a comment card decides the result: if its tag is null or
     * empty, this returns false even when a later card has tags.
     */
    public boolean hasOtherComment() {
        if (cards != null) {
            for (P4dCard card : cards) {
                if (card.commentCard != null) {
                    return card.commentCard.tag != null && !card.commentCard.tag.isEmpty();
                }
            }
        }
        return false;
    }

    /**
     * Scans the inherited noticeMsg list and returns the first notice whose isShowInFull is true,
     * or null if the list is null or no notice qualifies.
     */
    public OrderNotice getMsgShowInFull() {
        if (noticeMsg != null) {
            for (OrderNotice notice : noticeMsg) {
                if (notice.isShowInFull()) {
                    return notice;
                }
            }
        }
        return null;
    }

    /**
     * 是否展示多卡片
     */
    public boolean isShowMultipleCard() {
        // A null, empty or single-card list gives false here.
        if (cards == null || cards.size() <= 1) {
            return false;
        }
        // For view styles 2 and 3, having a second card is not enough: at least two cards must be
        // current or showing a wait state. Example: with three cards, where one has isCurrent 1,
        // one has isShowWait 1 and the third has neither, num is 2 and the result is true; if only
        // the first is flagged, num is 1 and the result is false. Any other view style with two or
        // more cards returns true.
        if (viewStyle == 3 || viewStyle == 2) {
            int num = 0;
            for (BtsDetailDriverModel.P4dCard card : cards) {
                if (card.isCurrent == 1 || card.isShowWait == 1) {
                    num ++;
                }
            }
            return num > 1;
        }
        return true;
    }

    /**
     * 是否两个单子的出发目的地相同
     */
    public boolean isEqualFromOrTo() {
        if (cards == null) {
            return false;
        }
        // Requires at least two cards, so a single current card never counts as a match.
        if (!carpoolSuccess()) {
            return false;
        }
        boolean isTruePoiSame = true;
        // The non-short-circuit & keeps the flag false once any card has an isCurrent other than
        // 1. Two cards flagged 1 and 0 give false; two cards both flagged 1 give true.
        for (BtsDetailDriverModel.P4dCard card : cards) {
            isTruePoiSame = isTruePoiSame & card.isCurrent == 1;
        }
        return isTruePoiSame;
    }

    /**
     * 拼车是否成功
     */
    public boolean carpoolSuccess() {
        // True only when the list holds two or more cards; a single card or an empty list gives
        // false.
        if (ListUtils.isEmpty(cards) || cards.size() <= 1) {
            return false;
        }
        return true;
    }

    /**
     * The JSON key "url" fills the field named scheme.
     */
    public static class CarpoolCard implements BtsGsonStruct {
        @SerializedName("url")                  public String scheme;
        @SerializedName("title")                public BtsRichInfo title;
        @SerializedName("subtitle")             public BtsRichInfo subtitle;
        @SerializedName("desc")                 public BtsRichInfo desc;
        @SerializedName("action")               public BtsRichInfo action;
        @SerializedName("users")                public List<String> users;
        @SerializedName("status")               public int status;
    }

    /**
     * One card per order on the detail page; the outer model treats isMain, isShowWait and
     * isCurrent as set only when they equal 1.
     */
    public static class P4dCard implements BtsGsonStruct {
        @SerializedName("thumb_info")               public ThumbInfo thumbInfo;
        @SerializedName("card_info")                public CardInfo cardInfo;
        @SerializedName("comment_card")             public CommentCard commentCard;
        @SerializedName("user_info")                public BtsUserInfoModel userInfo;
        @SerializedName("order_info")               public BtsOrderInfo orderInfo;
        @SerializedName("is_main")                  public int isMain;
        @SerializedName("wait_info")                public WaitInfo waitInfo;
        @SerializedName("is_show_wait")             public int isShowWait;
        @SerializedName("is_current")               public int isCurrent;

        /**
         * Each getter here returns null or -1 when the nested info object is absent, instead of
         * throwing.
         */
        public String getOrderId() {
            if (orderInfo != null) {
                return orderInfo.id;
            }
            return null;
        }

        public String getUserId() {
            if (userInfo != null) {
                return userInfo.id;
            }
            return null;
        }

        public int getOrderStatus() {
            if (orderInfo != null) {
                return orderInfo.status;
            }
            return -1;
        }

        /**
         * showIm and showPhone are filled from show_im and show_call as ints and are 0 when
         * absent.
         */
        public static class ThumbInfo implements BtsGsonStruct {
            @SerializedName("title")                    public BtsRichInfo title;
            @SerializedName("user_actions")             public List<BtsUserAction> userActions;
            @SerializedName("icon_url")                 public String iconUrl;
            @SerializedName("nickname")                 public String nick;
            @SerializedName("confirm_btn")              public BtsUserAction actionBtn;
            @SerializedName("note_infos")               public List<BtsRichInfo> tags;
            @SerializedName("show_im")                  public int showIm;
            @SerializedName("show_call")                public int showPhone;
            @SerializedName("dest")                     public BtsRichInfo dest;
        }

        public static class WaitInfo implements BtsGsonStruct {
            @SerializedName("tag")                  public BtsRichInfo tag;
            @SerializedName("title")                public BtsRichInfo title;
            @SerializedName("note_infos")           public List<BtsRichInfo> noteInfos;
            @SerializedName("card_info")            public CardInfo cardInfo;
        }
    }

    /**
     * timestamp keeps the raw string from the JSON, and each menu entry is tied to an order
     * through its oid.
     */
    public static class VerifyDialog implements BtsGsonStruct {
        @SerializedName("timestamp")               public String timestamp;
        @SerializedName("dialogs")                 public List<BtsDetailDriverModel.VerifyMenu> verifyMenus;
    }

    public static class VerifyMenu implements BtsGsonStruct {
        @SerializedName("title")            public BtsRichInfo title;
        @SerializedName("oid")              public String orderId;
        @SerializedName("escort_card")      public EscortCard escortCard;
        @SerializedName("verify_card")      public VerifyCard verifyCard;
    }

    public static class VerifyCard implements BtsGsonStruct {
        @SerializedName("desc")                 public BtsRichInfo desc;
        @SerializedName("title")                public BtsRichInfo title;
        @SerializedName("btn")                  public BtsUserAction userAction;
    }

    public static class LevelInfo implements BtsGsonStruct {
        @SerializedName("big_level_id")         public String majorLevel;
    }

    public static class LevelReward implements BtsGsonStruct {
        @SerializedName("title")            public String title;
        @SerializedName("card_list")        public List<TaskRewardCard> taskRewardCards;
    }

    public static class TaskRewardCard implements BtsGsonStruct {
        @SerializedName("logo")             public String imgUrl;
        @SerializedName("title")            public String title;
        @SerializedName("sub_title")        public String subTitle;
        @SerializedName("type")             public int type;
        @SerializedName("jump_url")         public String jumpUrl;
    }

    public static class Safe implements BtsGsonStruct {
        @SerializedName("guide_url")       public String guideUrl;
    }

    public static class BtsDestInfo implements BtsGsonStruct {
        @SerializedName("dest_name")        public BtsRichInfo destName;
        @SerializedName("distance")         public BtsRichInfo distance;
        @SerializedName("pre_dest")         public BtsRichInfo preDest;
    }

    public static class BtsDestNavi implements BtsGsonStruct {
        /**
         * url is read from driving_url and sprOneMore from one_more_info.
         */
        @SerializedName("driving_url")  public String           url;
        @SerializedName("nav_text")  public BtsRichInfo         navText;
        @SerializedName("distance")  public BtsRichInfo         distance;
        @SerializedName("one_more_info")  public BtsRichInfo    sprOneMore;
        @SerializedName("dest_poi")  public DestPoi             poi;
    }

    public static class BtsDestRoute implements BtsGsonStruct {
        @SerializedName("title")              public BtsRichInfo title;
        @SerializedName("tags")               public List<BtsRichInfo> tags;
        @SerializedName("view_type")          public int viewType;
        @SerializedName("card_info")          public BtsSimpleListOrderCard orderCard;
        @SerializedName("check_order_btn")    public BtsUserAction orderAction;
        @SerializedName("check_more_btn")     public BtsUserAction action;
    }

    public static class BtsSimpleListOrderCard implements BtsGsonStruct {
        @SerializedName("user_info")         public BtsListAUserInfo userInfo;
        /**
         * Gson builds this class through its implicit no-argument constructor, so the initializer
         * survives when trip_info is absent and readers get an empty trip info instead of null. An
         * explicit JSON null still overwrites it.
         */
        @SerializedName("trip_info")         public BtsListTripInfo tripInfo = new BtsListTripInfo();
    }

    public static class DestPoi implements BtsGsonStruct {
        /**
         * Both coordinates are primitives, so a missing to_lat or to_lng leaves 0.0 rather than
         * null, and callers cannot tell this apart from a real zero.
         */
        @SerializedName("to_lat")       public double lat;
        @SerializedName("to_lng")       public double lng;
        @SerializedName("to_name")      public String name;
    }

}
