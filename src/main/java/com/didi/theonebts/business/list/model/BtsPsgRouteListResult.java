/*
 * Holds a passenger route-list response as Gson-mapped fields on top of BtsOrderBaseList. Nested
 * models cover header extras, the unopened to-door panel with its price, a face check and
 * time-change limits. The derived getters read fields after parsing: emptiness from list, station
 * mode from modelType, timeouts from the status strings of orderInfo, and cross-area routes from
 * its area ids. isTimeout, isStationTimeout and getOrderStatus expect orderInfo to be present,
 * while isCross and the list helpers accept null.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsCommonPopupModel;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.order.BtsOrderBaseList;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsPsgRouteListResult extends BtsOrderBaseList {
    public static final String ONWAY_BYWAY_INFO = "onway_byway_info";

    /**
     * Header extras: a list of typed items plus the default_pop_list ids; callers pick an item by
     * its numeric type through the three getters.
     */
    public static class HeaderExtraInfo implements BaseModel2 {
        @SerializedName("list")
        public ArrayList<HeaderExtraInfoListItem> list;

        @SerializedName("default_pop_list")
        public ArrayList<Integer> forcePopList;

        public HeaderExtraInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Returns the item of type 1, or null if none has that type.
         */
        public HeaderExtraInfoListItem getShareInfo() {
            return getItemByType(1);
        }

        /**
         * Returns the item of type 2, or null if none has that type.
         */
        public HeaderExtraInfoListItem getExtraInfo() {
            return getItemByType(2);
        }

        /**
         * Returns the item of type 3, or null if none has that type.
         */
        public HeaderExtraInfoListItem getAddPriceInfo() {
            return getItemByType(3);
        }

        /**
         * Linear scan returning the first item whose type equals the argument, so with duplicate
         * types the earlier entry wins; null when nothing matches. The list must be non-null here,
         * so guard with isEmpty first.
         */
        private HeaderExtraInfoListItem getItemByType(int type) {
            for (HeaderExtraInfoListItem item : list) {
                if (type == item.type) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Treats a missing list the same as an empty one.
         */
        public boolean isEmpty() {
            return list == null ? true : list.isEmpty();
        }
    }

    /**
     * One header row; its type value decides which HeaderExtraInfo getter returns it (1, 2 or 3).
     */
    public static class HeaderExtraInfoListItem implements BaseModel2 {
        @SerializedName("type")
        public int type;
        @SerializedName("message")
        public String message;
        @SerializedName("addmark_url")
        public String addMarkUrl;

        public HeaderExtraInfoListItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class BtsToDoorModeUnopenInfo implements BaseModel2 {
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("sub_title")
        public BtsRichInfo subTitle;
        @SerializedName("price")
        public Price price;
        @SerializedName("image_url")
        public String imageUrl;

        public BtsToDoorModeUnopenInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class Price implements BaseModel2 {
        @SerializedName("pay_info")
        public String payInfo;
        @SerializedName("pay")
        public String pay;
        @SerializedName("pay_txt")
        public String payTxt;

        public Price() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class FaceCheck implements BaseModel2 {
        @SerializedName("title")
        public String title;
        @SerializedName("text")
        public BtsRichInfo text;
        @SerializedName("bg_img")
        public String bgImg;

        public FaceCheck() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class ModifyTimeInfo implements BaseModel2 {
        @SerializedName("time_type")
        public int timeType;
        /**
         * Filled from the JSON key message, not from a key matching the field name.
         */
        @SerializedName("message")
        public String limitAlertMsg;

        public ModifyTimeInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    @SerializedName("open_model")
    public BtsToDoorModeUnopenInfo openModel;

    @SerializedName("list")
    public List<BtsListCardItem> list;

    /**
     * Gson creates the object through the no-arg constructor, so when show_action_btn is absent
     * this stays 1 rather than 0.
     */
    @SerializedName("show_action_btn")
    public int showActionBtn = 1;

    @SerializedName("title")
    public String title;

    @SerializedName("next_tick")
    public int nextTick;

    @SerializedName("more_menu")
    public List<BtsListTitleMenuItem> moreMenu;

    @SerializedName("order_info")
    public BtsOrderInfoForPsnger orderInfo;

    /** 模块类型 */
    @SerializedName("model_type")
    public int modelType = -1;

    /** 模块状态 */
    @SerializedName("model_status")
    public int modelStatus;

    /** 旅程相关信息 */
    @SerializedName("travel_info")
    public BtsTravelInfo travelInfo;

    /** 是否要展示顺路/绕路排序 */
    @SerializedName("is_show_sort")
    public int isShowSort;

    /**
     * Mapped from the is_station key and read as a flag by isTwoTab(), where only 1 means true.
     */
    @SerializedName("is_station")
    public int isTwoTab;

    /** header描述 */
    @SerializedName("header_desc")
    public BtsRichInfo headerDesc;

    @SerializedName("head_desc_sub")
    public BtsRichInfo headDescSub;

    @SerializedName("head_images")
    public List<String> headImages;

    @SerializedName("wait_text")
    public BtsRichInfo waitText;

    @SerializedName("more_action")
    public BtsMenuModel waitingRightAction;

    @SerializedName("wait_face_check")
    public FaceCheck faceCheck;

    /**
     * Accepts either list_ad or order_list_ad as the JSON key.
     */
    @SerializedName(value = "list_ad", alternate = {"order_list_ad"})
    public BtsOrderOperationInfo operationInfo;

    @SerializedName("back_order_alert_count")
    public int backOrderAlertCount;

    @SerializedName("back_user_alert_count")
    public int backUserAlertCount;

    @SerializedName("route_button_status")
    public int routeStatus;

    @SerializedName("modify_time_info")
    public ModifyTimeInfo modifyTimeInfo;

    @SerializedName("header_extra_info")
    public HeaderExtraInfo headerExtraInfo;

    @SerializedName("tab_tip")
    public BtsListTabTipInfo tabTipInfo;

    @SerializedName("low_right_icon")
    public BtsOrderDetailForPsnger.LowRightIconData lowRightIcon;

    @SerializedName("increase")
    public BtsAddPriceConfig addPriceConfig;

    @SerializedName("terminate_actions")
    public ArrayList<BtsListActionInfo> terminateActionArrayList;

    /** 弹框引导 */
    @SerializedName("open_guide_url")
    public BtsCommonPopupModel openGuideUrl;

    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    /** 加价相关 */
    @SerializedName("increase_url")
    public String increaseUrl;

    /**
     * Mapped from has_more.
     */
    @SerializedName("has_more")
    public int hasNext;

    @SerializedName("wait_icon")
    public String waitIcon;

    public BtsPsgRouteListResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Counts every card regardless of type; a null or empty list gives 0.
     */
    public int getSizeByType() {
        return list == null || list.isEmpty() ? 0 : list.size();
    }

    public boolean isEmpty() {
        return getSizeByType() == 0;
    }

    public boolean isTwoTab() {
        return isTwoTab == 1;
    }

    /**
     * Station mode is modelType 2; the default -1, kept when model_type is absent, reads as not
     * station.
     */
    public boolean isStation() {
        return modelType == 2;
    }

    /**
     * Compares the order status string with "11"; orderInfo must be non-null.
     */
    public boolean isTimeout() {
        return "11".equals(orderInfo.status);
    }

    /**
     * In station mode this defers to isTimeout on orderInfo.status; otherwise it checks
     * orderInfo.statusAnotherMode against "11".
     */
    public boolean isStationTimeout() {
        return isStation()
                ? isTimeout()
                : "11".equals(orderInfo.statusAnotherMode);
    }

    /**
     * True when the order's fromAreaId and toAreaId differ; false when orderInfo is null.
     */
    public boolean isCross() {
        return orderInfo != null && orderInfo.fromAreaId != orderInfo.toAreaId;
    }

    public boolean isCrossToDoor() {
        return isCross() && !isStation();
    }

    /**
     * Returns the first card's cardType only in station mode and only when that card is
     * auto-matched or not yet invited; otherwise 0. Only index 0 is checked, so a matching card
     * further down still gives 0.
     */
    public int getFirstCardTypeForGuide() {
        if (!isStation()) {
            return 0;
        }
        if (list != null && !list.isEmpty()) {
            BtsListCardItem item = list.get(0);
            if (item.isAutoMatch()) {
                return item.cardType;
            }
            if (item.isNotInviteYet()) {
                return item.cardType;
            }
        }
        return 0;
    }

    public String getOrderStatus() {
        return orderInfo.status;
    }

    /**
     * True if any non-null card is an invite that isNotInviteYet does not flag; a null list or no
     * such card gives false.
     */
    public boolean hasInvited() {
        if (list != null) {
            for (BtsListCardItem item : list) {
                if (item != null && item.isInvite() && !item.isNotInviteYet()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Locked is inferred purely from the presence of wait_face_check in the response.
     */
    public boolean isLocked(){
        return faceCheck != null;
    }
}
