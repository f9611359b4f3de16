/*
 * Gson model of an order detail response. Top-level fields hold route and map data, user and order
 * info, action lists, tip bars, alerts and carpool data. Several keys accept alternates, so one
 * field serves passenger, driver or generic payloads. The nested static classes are plain holders
 * filled from the matching JSON keys. The query methods read across these fields: hasCarpooler and
 * hasMoreOrder count carpoolers.orders, hasMoreAction and openSafeMode scan action lists by type
 * string, and getMode and getIsoCode fall back to fixed defaults when order data gives no answer.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsCommonAlertInfoEntity;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsDetailModel extends BtsBaseObject {

    public String title;

    // 网页链接
    @SerializedName("web_url")
    public String webUrl;
    @SerializedName("use_web")
    public boolean useWeb;

    // 路线信息
    @SerializedName("route_info")
    @Nullable
    public RouteInfo routeInfo;
    @SerializedName("style_type")
    public int styleType;

    @SerializedName("geo_feature")
    @Nullable
    public List<MapPoint> mapPoints; // 潜客/单日期匹配单，起终点
    @SerializedName("sub_geo_feature")
    @Nullable
    public SubGeoFeature subGeoFeature; // 子模块 地图点

    @Nullable
    @SerializedName("note_info")
    public BtsRichInfo noteInfo;
    /**
     * One field takes whichever of passenger_more, driver_more or top_more is present. If several
     * appear in one payload, Gson keeps the value of the last one it reads.
     */
    @Nullable
    @SerializedName(value = "passenger_more", alternate = {"driver_more", "top_more"})
    public BtsMenuModel moreMenu;

    /**
     * Each navigation point is parsed with the same RouteInfo shape used for route_info.
     */
    @SerializedName("navi_feature")
    public ArrayList<RouteInfo> naviPts;
    @SerializedName("nav_info")
    public NaviDetailTip naviDetailTip;

    @SerializedName("record_info")
    public RecordInfo recordInfo;
    /**
     * Separate from recordInfo: it is read from live_record and has its own type, RecordInfoNew.
     */
    @SerializedName("live_record")
    public RecordInfoNew recordInfoNew;
    //添加价格Config
    @Nullable
    @SerializedName("increase")
    public BtsAddPriceConfig addPriceConfig;

    // 用户信息
    @SerializedName(value = "passenger_info", alternate = {"driver_info", "user_info"})
    @Nullable
    public BtsUserInfoModel userInfo;

    // 订单信息
    @SerializedName("order_info")
    @Nullable
    public BtsOrderInfoModel orderInfo;
    @SerializedName("invite_info")
    @Nullable
    public BtsPreOrderInfo inviteInfo;

    @Nullable
    @SerializedName("detail_info")
    public BtsPreOrderInfo detailInfo;

    @SerializedName("package_users")
    @Nullable
    public List<Carpooler> packageUsers;
    @SerializedName("package_id")
    public String pkgId;

    /** 订单 id(无 order_info 时) */
    @SerializedName("order_id")
    public String orderId;

    /** 安全提示条，仅境外订单下发 */
    @Nullable
    @SerializedName("safe_bar")
    public BtsRichInfo safeBar;

    // 操作列表
    @SerializedName("user_actions")
    @Nullable
    public List<UserAction> userActions;
    // 安全助手信息
    @SerializedName("safe_assistant")
    public SafeAssistant safeAssistant;

    /**
     * An int flag, not a boolean, so JSON values other than 0 and 1 are kept as given.
     */
    @SerializedName("private_order")
    public int privateOrderFlag;
    @SerializedName("top_tips_ext")
    @Nullable
    public TopTipInfoExt topTipsExt;
    @SerializedName("cp_title")
    @Nullable
    public CarpoolTitle cpTitle; // 乘客列表标题

    @SerializedName("carpool_status")
    public int carpoolStatus;

    @SerializedName("station_guide")
    public ArrayList<StationGuideItem> guideList;
    @SerializedName("contacts_guide")
    public boolean isBindGuide;
    @SerializedName("tip_bars")
    @Nullable
    public List<TipBar> tipBar;
    @SerializedName("float_layer")
    @Nullable
    public List<BtsOperateModel> operateData;
    @SerializedName("is_offline_pay")
    public boolean offlinePay;
    @SerializedName("getinfo_extra_params")
    public String apiExtraParams;

    /**
     * Kept as the raw string from refresh_time; nothing here parses it into a number.
     */
    @SerializedName("refresh_time")
    @Nullable
    public String delayRefresh;

    @SerializedName("extra_params")
    @Nullable
    public String extraParam;

    @SerializedName("cancel_alert")
    @Nullable
    public BtsCommonAlertInfoEntity cancelAlert;

    @SerializedName("pilot_alert")
    @Nullable
    public BtsAlertInfo pilotAlert;

    @SerializedName("bottom_tips")
    @Nullable
    public BottomTips bottomTips;
    @SerializedName("confirm_info")
    @Nullable
    public BtsAlertInfo confirmInfo;
    @SerializedName("alter_info")
    @Nullable
    public StriveCarPoolInfo carpoolConfirmInfo;
    @SerializedName("guide_strive")
    public BtsOperateModel guideStrive;
    @SerializedName("travel_cfg")
    public BtsPassengerNumInfo numberConfig;
    @SerializedName("travel_cfg_alert")
    @Nullable
    public BtsAlertInfo numAlertInfo;
    @SerializedName("sctx")
    @Nullable
    public SctxInfo sctxInfo;

    @Nullable
    @SerializedName("invalid_alert")
    public BtsAlertInfo invalidAlert;

    @SerializedName("confirm_arrive_alert")
    @Nullable
    public BtsAlertInfo psngerConfirmInfo;

    @SerializedName("show_passenger_dashline")
    public int showPsngerDashline;

    /**
     * 上车点倒计时状态, 1 时显示倒计时
     */
    @SerializedName("count_down_state")
    public int countDownState;

    @SerializedName("geton_guide_info")
    @Nullable
    public BtsRichInfo getOnGuideInfo;

    /**
     * Read from the JSON key "carpoolers". hasCarpooler and hasMoreOrder depend only on its orders
     * list, not on packageUsers.
     */
    @Nullable
    public Carpoolers carpoolers;

    @SerializedName("is_hide_detail")
    public boolean hideDetail;

    /**
     * Being transient, Gson never fills or writes this field, so it is always null after parsing
     * until code sets it.
     */
    public transient String cmUrl; // 评价跳转 URL

    public BtsDetailModel() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static class Carpoolers implements BaseModel2 {

        @Nullable
        @SerializedName("carpool_orders")
        public List<Carpooler> orders;

        @Nullable
        @SerializedName("desc_info")
        public BtsRichInfo desc;

        public Carpoolers() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class Carpooler implements BaseModel2 {

        /**
         * Stays true unless the JSON carries an "available" key, because the no-arg constructor
         * runs this initializer before Gson sets fields.
         */
        public boolean available = true; // 是否可用
        @SerializedName("nickname")
        public String name;
        @SerializedName("passenger_id")
        public String userId;
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("route_id")
        public String routeId;
        @SerializedName("is_choosen")
        public boolean isChoosen;
        @SerializedName("head_url")
        public String avatarUrl;
        public int gender;
        @SerializedName("to_name")
        public String toName;
        @SerializedName("from_name")
        public String fromName;
        @SerializedName("tab_desc")
        public String tabDesc; // 标签
        @SerializedName("departure_time")
        public String departureTime;
        @SerializedName("icon_list")
        public List<String> iconList;
        @SerializedName("count_info")
        public String countInfo;

        public Carpooler() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Two carpoolers are equal when their userId strings match, and TextUtils.equals also
         * treats two null ids as equal. So List methods such as contains, indexOf and remove match
         * by passenger id alone, ignoring order and route ids.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof Carpooler) {
                Carpooler model = (Carpooler) obj;
                return TextUtils.equals(userId, model.userId);
            }
            return false;
        }

    }

    public static class CarpoolTitle implements BaseModel2 {

        public boolean enable;
        @SerializedName("disable_msg")
        public String disableMsg;
        public String text;
        @SerializedName("extra_text")
        public String extraText;

        public CarpoolTitle() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class StationGuideItem implements BaseModel2 {
        @SerializedName("text_1")
        public BtsRichInfo title;

        @SerializedName("text_2")
        public BtsRichInfo address;

        @SerializedName("text_3")
        public BtsRichInfo distance;

        public String btn;

        public StationGuideItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class TipBar implements BaseModel2 {
        @Nullable
        public String url;  // 广告URL
        /**
         * Btn here resolves to TipBar.Btn, the nested class with text and actionUrl.
         */
        @Nullable
        public List<Btn> btns;
        @SerializedName("image_url")
        public String imgUrl;   // 广告图片URL
        @SerializedName("icon_size")
        public int iconSize;    // 广告图片高度
        @SerializedName("bg_color")
        public String bgColor;  // 广告背景色
        @Nullable
        public BtsRichInfo title;  // 广告标题
        @Nullable
        public BtsRichInfo content;  // 广告内容
        /**
         * Defaults to the string "0" when neither id nor ad_id is present. If the JSON has either
         * key, that value replaces the default.
         */
        @SerializedName(value = "id", alternate = {"ad_id"})
        public String id = "0";  // ID
        @Nullable
        public BtsRichInfo button;  // 广告按钮
        @SerializedName("click_close")
        public boolean clickClose;  // 点击关闭不浮起
        @SerializedName("mini_icon")
        public boolean miniIcon;    // 小icon样式 rightIcon取图片下方，不居中
        @SerializedName("is_fixed")
        public boolean isFixed;     // 是否不自动收起

        public TipBar() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public static class Btn implements BaseModel2 {
            @Nullable
            public BtsRichInfo text;
            @SerializedName("action_url")
            public String actionUrl;

            public Btn() {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }
    }

    /**
     * Shared by BottomTips for both button and pkgButton; enable, text and the other unannotated
     * fields are read under their own names.
     */
    public static class Button implements BaseModel2 {
        public boolean enable;
        public String text;
        @SerializedName("disable_msg")
        public String disableMsg;
        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("url")
        public String btnUrl;

        public Button() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class SctxInfo implements BaseModel2 {
        public boolean flag;
        public int status;
        @SerializedName("eta_type")
        public int etaType;
        @SerializedName("url")
        public String url;

        public SctxInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * @return flag 为真且 status 为 1 或 2 时返回 true
         */
        public boolean isSctx() {
            return flag && (status == 1 || status == 2);
        }

        @Override
        public String toString() {
            return "flag->" + flag + ", status->" + status;
        }
    }

    public static class BottomTips implements BaseModel2 {
        @Nullable
        @SerializedName("note_info")
        public BtsRichInfo richInfo;
        /**
         * Read from the JSON key "button".
         */
        @Nullable
        public Button button;
        @SerializedName("pkg_button")
        @Nullable
        public Button pkgButton;

        public BottomTips() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * True only when carpoolers, its orders list, and at least one order all exist. A null at any
     * level gives false.
     */
    public boolean hasCarpooler() {
        return carpoolers != null && carpoolers.orders != null && carpoolers.orders.size() > 0;
    }

    /**
     * Needs at least two orders. With exactly one order, hasCarpooler returns true while this
     * returns false.
     */
    public boolean hasMoreOrder() {
        return carpoolers != null && carpoolers.orders != null && carpoolers.orders.size() > 1;
    }

    /**
     * Scans userActions for any entry whose type equals "more", stopping at the first match. A
     * null list, an empty list, or entries with null types all yield false. Example: types
     * ["call", "more"] return true at the second entry.
     */
    public boolean hasMoreAction() {
        if (userActions != null && userActions.size() > 0) {
            for (int i = 0; i < userActions.size(); i++) {
                if (TextUtils.equals(userActions.get(i).type, "more")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the enable flag of the first safe_mode entry in safeAssistant.list, and later
     * entries of that type are ignored. It returns false when the assistant or its list is null,
     * or when no entry has that type. Example: entries [share, safe_mode(enable=false),
     * safe_mode(enable=true)] give false.
     */
    public boolean openSafeMode() {
        if (safeAssistant != null && safeAssistant.list != null && safeAssistant.list.size() > 0) {
            for (int i = 0; i < safeAssistant.list.size(); i++) {
                if (TextUtils.equals(safeAssistant.list.get(i).type, "safe_mode")) {
                    return safeAssistant.list.get(i).enable;
                }
            }
        }
        return false;
    }

    /**
     * The result is always 1 or 2. It returns 2 when orderInfo has mode 2, else when inviteInfo
     * has mode 2, and otherwise 1. Any other mode, such as 3, or null order and invite data,
     * collapses to 1.
     */
    public int getMode() {
        if (orderInfo != null && orderInfo.mode == 2) {
            return orderInfo.mode;
        } else if (inviteInfo != null && inviteInfo.mode == 2) {
            return inviteInfo.mode;
        } else {
            return 1;
        }
    }

    /**
     * Returns the order's ISO code only when orderInfo exists and the code is non-empty; otherwise
     * it returns "CN". Example: a null orderInfo or an isoCode of "" both give "CN".
     */
    public String getIsoCode() {
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.isoCode)) {
            return orderInfo.isoCode;
        }
        return "CN";
    }

    public static class UserAction implements BaseModel2 {
        public String type;
        public String text;
        @SerializedName("icon_url")
        public String icon;
        public String url;
        public boolean enable;
        @SerializedName("action_tips")
        public String tips;
        @SerializedName("action_tips_display_times")
        public int showTime;
        /**
         * The children key nests further UserAction entries of the same shape, so an action list
         * can form a tree.
         */
        @SerializedName("children")
        public List<UserAction> subUserActions;

        @SerializedName("title_info")
        public BtsRichInfo title;

        @SerializedName("alert_info")
        public BtsAlertInfo alert;

        @SerializedName("disable_msg")
        public String disableMsg;

        /**
         * Has no annotation, so it stays 0 unless the JSON carries an "actionFrom" key.
         */
        public int actionFrom = 0;

        public UserAction() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class SafeAssistant implements BaseModel2 {
        public String title;
        public ArrayList<UserAction> list;

        public SafeAssistant() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }


    public static class RouteInfo implements BaseModel2 {
        @SerializedName("route_id")
        public String id;
        @SerializedName("from_name")
        public String fromName;
        @SerializedName("to_name")
        public String toName;
        @SerializedName("from_address")
        public String fromAddress;
        @SerializedName("from_city_id")
        public int fromCityId;
        @SerializedName("from_lng")
        public double fromLng;
        @SerializedName("from_lat")
        public double fromLat;
        @SerializedName("to_city_id")
        public int toCityID;
        @SerializedName("to_lng")
        public double toLng;
        @SerializedName("to_lat")
        public double toLat;
        public int type;

        public RouteInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class TopTipInfoExt implements BaseModel2 {
        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("sub_title")
        public BtsRichInfo summary;

        /**
         * Btn here resolves to TopTipInfoExt.Btn, which has text and type, not to TipBar.Btn.
         */
        @SerializedName("btn_info")
        public Btn btnInfo;

        @SerializedName("alert_info")
        public BtsAlertInfo alertInfo;

        public String icon; // 通知icon

        public TopTipInfoExt() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public static class Btn implements BaseModel2 {
            public String text;
            public String type;

            public Btn() {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }

    }

    public static class SubGeoFeature implements BaseModel2 {

        @SerializedName("geo_points")
        public List<MapPoint> geoPts;

        /**
         * Read from start_walk_nav.
         */
        @SerializedName("start_walk_nav")
        public WalkNavInfo walkNav;

        public SubGeoFeature() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public static class WalkNavInfo {
            @SerializedName("navi_pts")
            public List<MapPoint> naviPts;
            /**
             * Keeps "dash_line" when the JSON omits navi_type, since the constructor runs the
             * initializer first.
             */
            @SerializedName("navi_type")
            public String naviType = "dash_line";

            public WalkNavInfo() {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }

    }

    public static class NaviDetailTip implements BaseModel2 {
        @SerializedName("wait_txt")
        public String waitTxt;
        @SerializedName("hint_txt")
        public String hintTxt;

        public NaviDetailTip() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class RecordInfo implements BaseModel2 {
        /**
         * An int flag, kept exactly as sent under is_record.
         */
        @SerializedName("is_record")
        public int isRecord;
        @SerializedName("record_id")
        public String recordId;

        @SerializedName("extra_info")
        public String extraInfo;
        @SerializedName("button_url")
        public String btnUrl;

        public RecordInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class RecordInfoNew implements BaseModel2 {
        @SerializedName("record_id")
        public String recordId;
        @SerializedName("complain_url")
        public String complainUrl;

        // 存证模式
        @SerializedName("protocol_view")
        public String protocolViewUrl;
        @SerializedName("protocol_url")
        public String protocolHandleUrl;

        public RecordInfoNew() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class StriveCarPoolInfo implements BaseModel2 {
        public String title;
        @SerializedName("subtitle")
        public String subTitle;
        /**
         * Each user carries an optional rich-text description and an avatar URL.
         */
        @Nullable
        public List<User> users;
        //价格部分
        @SerializedName("total")
        public String totalPrice;
        @SerializedName("total_desc")
        public String totalDesc;
        //tips部分
        @SerializedName("tips_info")
        public BtsRichInfo tipInfo;
        @SerializedName("confirm_button")
        public String confirmBtn;
        @SerializedName("cancel_button")
        public String cancelBtn;

        public StriveCarPoolInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public static class User implements BaseModel2 {
            @Nullable
            @SerializedName("user_desc")
            public BtsRichInfo desc;
            @SerializedName("head_url")
            public String avatar;

            public User() {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }
    }
}
