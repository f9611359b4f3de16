/*
 * Gson model of a driver list page response. It holds the header and menus, the order card list,
 * pack groups, the paging flag, and many optional banners, alerts and guide cards. It reports type
 * 1 with isList true. Nested classes model the auto-invite state and the overtime block; the
 * auto-invite status lookup prefers the top button over the banner. String codes such as carLimit
 * are checked by exact text.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.autoinvite.model.BtsDrvAutoInviteBannerInfo;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListTitleMenuItem;
import com.didi.carmate.list.common.model.BtsOperationInfo;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsListADrvPageModel extends BtsListBaseObject {


    @SerializedName("title")
    public String title;
    @SerializedName("more_menu")
    public List<BtsListTitleMenuItem> moreMenu;
    @SerializedName("route_info")
    public BtsListTripInfo tripInfo;
    @SerializedName("user_ali_info")
    public BtsUserAliInfo userAliInfo;
    /**
     * Filled from "banner", or from "list_ad" when that key is used instead. If both keys appear,
     * Gson keeps the last one read.
     */
    @SerializedName(value = "banner", alternate = {"list_ad"})
    public BtsOperationInfo operationInfo;//内容区域的营销卡片

    /**
     * Read through isCarLimit, which matches only the exact text "1".
     */
    @SerializedName("car_limit")
    public String carLimit; //0表示不限制,1表示限制车型, string

    /**
     * Single order cards. Grouped cards arrive separately in packOrders.
     */
    @SerializedName("list")
    public List<BtsListADrvItemInfo> list;

    @SerializedName("overtime_title")
    public BtsRichInfo overTimeTitle;
    @SerializedName("overtime_scheme")
    public String overTimeScheme;
    @SerializedName("has_more")
    public int hasNext; // 1 有下一页 0 无下一页
    @SerializedName("byway_degree_num")
    public int bywayNum; //绕路类型的数量
    @SerializedName("h5_float")
    public List<BtsOpBean> h5Float;
    @SerializedName("is_enterprise")
    public int isEnterprise;
    @SerializedName("total_size")
    public int totalSize;
    @SerializedName("safe_task_info")
    public BtsListSafeTaskInfo safeTaskInfo;
    /**
     * Grouped pack cards, each holding its own list of driver order cards.
     */
    @SerializedName("packaging_orders")
    public List<BtsListADrvPackItemInfo> packOrders;
    @SerializedName("cancel_title")
    public BtsRichInfo exceptionCloseTitle;
    @SerializedName("auto_invite_info")
    public BtsAutoInviteInfo autoInviteInfo;
    @SerializedName("temp_route_alert")
    public BtsListADrvRouteAlertInfo routeAlertInfo;
    @SerializedName("wechat_notice")
    public BtsListWeChatNoticeInfo weChatNotice; //微信推送
    @SerializedName("common_route_guide_card")
    public BtsListADrvRouteGuideInfo routeGuideInfo; //常发路线
    @SerializedName("outside_cancel_txt")
    public String outsideCancelTxt; //外部取消订单浮层
    @SerializedName("overtime_info")
    public OverTimeInfo overTimeInfo;

    /**
     * Top toggle button of the auto-invite block. Its status string feeds
     * BtsAutoInviteInfo.getStatus before the banner is consulted.
     */
    public static class BtsAutoInviteTopBtnInfo implements BtsGsonStruct {
        /*
        1:自动邀约已打开,0:自动邀约已关闭
         */
        @SerializedName("status")
        public String status;
        @SerializedName("btn_text")
        public BtsRichInfo btnText;
        @SerializedName("scheme")
        public String scheme;

        /**
         * Only the exact string "1" counts as open. Null, "0" or any other text reads as closed.
         */
        public boolean isOpen() {
            return "1".equals(status);
        }
    }

    /**
     * Exact text match: "1" means a car-type limit. Null, "0" or anything else means no limit.
     */
    public boolean isCarLimit() {
        return "1".equals(carLimit);
    }

    /**
     * Prints only part of the fields. isEnterprise, packOrders, autoInviteInfo, safeTaskInfo and
     * several others are left out, so logs built from this will not show them.
     */
    @Override
    public String toString() {
        return "BtsListADrvPageModel{" +
                "title='" + title + '\'' +
                ", moreMenu=" + moreMenu +
                ", tripInfo=" + tripInfo +
                ", userAliInfo=" + userAliInfo +
                ", operationInfo=" + operationInfo +
                ", list=" + list +
                ", overTimeTitle=" + overTimeTitle +
                ", overTimeScheme='" + overTimeScheme + '\'' +
                ", hasNext=" + hasNext +
                ", bywayNum=" + bywayNum +
                ", h5Float=" + h5Float +
                ", totalSize=" + totalSize +
                ", routeGuideInfo=" + routeGuideInfo +
                ", routeAlertInfo=" + routeAlertInfo +
                '}';
    }

    /**
     * The fixed code 1 identifies the driver list page among BtsListBaseObject types.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isList() {
        return true;
    }

    /**
     * Auto-invite block that pairs a banner with a top button, plus a key string.
     */
    public static class BtsAutoInviteInfo implements BtsGsonStruct {
        @SerializedName("banner")
        public BtsDrvAutoInviteBannerInfo banner;
        @SerializedName("top_btn")
        public BtsAutoInviteTopBtnInfo topBtn;
        @SerializedName("auto_invite_key")
        public String key;

        /**
         * Checks the top button first, falling back to the banner only when topBtn or its status
         * is null. For example, topBtn.status "0" returns "0" whatever the banner says. With both
         * parts missing it returns null, so callers must handle null.
         */
        public String getStatus() {
            if (topBtn != null && topBtn.status != null) {
                return topBtn.status;
            } else if (banner != null) {
                return banner.getStatus();
            }
            return null;
        }

    }

    /**
     * Overtime block: title, image, description, and the action read from the "button" key into
     * bottomTips.
     */
    public static class OverTimeInfo implements BtsGsonStruct {
        @SerializedName("title")
        public String title;
        @SerializedName("img")
        public String img;
        @SerializedName("desc")
        public String desc;
        @SerializedName("button")
        public BtsUserAction bottomTips;
    }

}
