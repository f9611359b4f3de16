/*
 * Holds the passenger page response that Gson fills through the SerializedName keys, with nested
 * structs for the cards, alerts, driver-match data and invalid-order card the page shows.
 * getPageStatus reduces the parsed fields to one page state. It first reads the order status
 * through getOrderStatus, then checks the invite intercept alert, then checks whether inviteList
 * is empty. isInTraceTimeStatus builds on that state. Every field is public and is left null or
 * zero when the response omits its key, so callers test before use.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.NumberUtils;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoStriveSettingItem;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.BtsListTitleMenuItem;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客端左滑页
 */
public class BtsListAPsgPageModel extends BtsListBaseObject {

    /** 用户修改时间信息 */
    @SerializedName("modify_time_info")
    public BtsModifyTimeInfo modifyTimeInfo;

    /** 更新提示信息 */
    @SerializedName("update_alert")
    public BtsAlertInfo updateAlert;

    /** 自动抢单信息 */
    @SerializedName("auto_strive_info")
    public BtsListAPsgAutoStriveInfo autoStriveInfo;

    /** 自动抢单 */
    @SerializedName("re_auto_strive")
    public BtsReAutoStriveInfo reAutoStriveInfo;

    /** 订单信息 */
    @SerializedName("order_info")
    public BtsListTripInfo orderInfo;

    /** 安全任务信息 */
    @SerializedName("safe_task_info")
    public BtsListSafeTaskInfo safeTaskInfo;

    /** 蹭综合分 */
    @SerializedName("encourage_info")
    public BtsEncourageInfo encourageInfo;

    /**
     * 匹配司机信息
     */
    @SerializedName("match_info")
    public BtsMatchInfo matchInfo;

    /**
     * 下个tick
     */
    @SerializedName("next_tick")
    public int nextTick;

    /**
     * 是否还有更多
     */
    @SerializedName("has_more")
    public int hasMore;

    /** 芝麻认证信息 */
    @SerializedName("user_ali_info")
    public BtsUserAliInfo userAliInfo;

    /** 进行中、等待 卡片信息 */
    @SerializedName("wait_list")
    public List<BtsListAPsgCardModel> waitList;

    /** 推荐司机邀约列表 */
    @SerializedName("invite_list")
    public List<BtsListAPsgItemInfo> inviteList;

    /** 拒单提示 */
    @SerializedName("reject_alert")
    public BtsRejectAlert rejectAlert;

    /** 等待列表 标题 */
    @SerializedName("title_wait")
    public String titleWait;

    /** 推荐司机 标题 */
    @SerializedName("title_invite")
    public String titleInvite;

    /** 推荐司机 副标题 */
    @SerializedName("sub_title_invite")
    public BtsRichInfo subTitleInvite;

    /** 外部取消提示文案 */
    @SerializedName("outside_cancel_txt")
    public String outsideCancelTxt;

    /** 右上角menu列表 */
    @SerializedName("more_menu")
    public List<BtsListTitleMenuItem> moreMenu;

    /** 订单超时信息 */
    @SerializedName("timeout_info")
    public BtsTimeoutInfo timeoutInfo;

    /** 拒单拦截提示 */
    @SerializedName("invite_intercept_alert")
    public BtsInviteInterceptAlert inviteInterceptAlert;

    /** H5浮层 */
    @SerializedName("h5_float")
    public List<BtsOpBean> h5Float;

    /**
     * Parsed from invalid_card. See InvalidCardInfo below for the style, enable flag, image and
     * guide entries it carries.
     */
    @SerializedName("invalid_card")
    public InvalidCardInfo invalidCardInfo;

    /** 司机等级标记 */
    @SerializedName("is_drv_level")
    public int isDrvLevel;

    /** 微信/系统通知提醒 */
    @SerializedName("alert_notice")
    public BtsListWeChatNoticeInfo weChatNotice;

    /**
     * Returns -1 when there is no order info, which keeps a missing order apart from a present
     * one. Otherwise it parses orderInfo.status with NumberUtils, using 0 as the default value.
     */
    public int getOrderStatus() {
        if (orderInfo == null) {
            return -1;
        }
        return NumberUtils.getIntOrDefault(orderInfo.status, 0);
    }

    //获取左滑页状态
    public int getPageStatus() {
        // The checks run in a fixed order, so the order status wins over everything else. For
        // example, status 11 with a non-empty inviteList and a set intercept alert still returns
        // 3. With no order info the status is -1, which matches neither branch, so the result
        // falls through to the intercept and invite checks.
        int orderStatus = getOrderStatus();
        if (orderStatus == 11) {
            return 3;
        } else if (orderStatus == 10) {
            return 4;
        } else if (inviteInterceptAlert != null && inviteInterceptAlert.inviteInterceptInfo != null) {
            return 5;
        } else if (CollectionUtils.isEmpty(inviteList)) {
            //无人应单
            return 1;
        } else {
            //有人应单
            return 2;
        }
    }

    /**
     * 是否在追踪倒计时状态
     */
    public boolean isInTraceTimeStatus() {
        // True only for states 1 and 2, the two reached through the invite-list check. Order
        // status 11 or 10 (states 3 and 4) and an intercept (state 5) all give false.
        int pageStatus = getPageStatus();
        return pageStatus == 1 || pageStatus == 2;
    }

    /**
     * Returns the fixed type value 2 for this model.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Reports this object as a list-type response by always returning true.
     */
    @Override
    public boolean isList() {
        return true;
    }

    /**
     * 修改行程时间信息
     */
    public static class BtsModifyTimeInfo implements BtsGsonStruct {
        @SerializedName("message")
        public String message; //描述性文案
    }

    /**
     * 拒单拦截信息
     */
    public static class BtsInviteInterceptAlert implements BtsGsonStruct {
        /**
         * getPageStatus reports state 5 only when this field is non-null.
         */
        @SerializedName("invite_intercept")
        public BtsInviteInterceptInfo inviteInterceptInfo;
        @SerializedName("alert_setting")
        public BtsPsgAlertSettingsInfo alertSetting;
    }

    /**
     * Title and button text parsed from timeout_info.
     */
    public static class BtsTimeoutInfo implements BtsGsonStruct {
        /**
         * 标题
         */
        @SerializedName("title")
        public String title;

        /**
         *      按钮
         */
        @SerializedName("btn_text")
        public String btnText;
    }

    /**
     * Price-increase card reached through encourageInfo.increaseInfo. The subtitle arrives under
     * two separate keys, as plain text and as rich text.
     */
    public static class BtsIncreaseInfo implements BtsGsonStruct {
        /**
         * 加价卡片摘要标题
         */
        @SerializedName("abstract_title")
        public BtsRichInfo abstractTitle;
        /**
         * 加价卡片副标题
         */
        @SerializedName("sub_title")
        public String subTitle;
        /**
         * 加价卡片副标题 -- 富文本
         */
        @SerializedName("sub_title_rich")
        public BtsRichInfo subTitleRich;

        /**
         * 加价卡片标题
         */
        @SerializedName("title")
        public String title;

        /**
         * 加价卡片右上角图标
         */
        @SerializedName("rightup_tag_url")
        public String rightupTagUrl;

        /**
         * 加价卡片按钮文案
         */
        @SerializedName("button_txt")
        public String button;

        /**
         * The increase key carries the add-price settings as a BtsAddPriceConfig. The field name
         * differs from the key.
         */
        @SerializedName("increase")
        public BtsAddPriceConfig addPriceConfig;
    }

    /**
     * Groups a title, the driver block and the increase card under encourage_info.
     */
    public static class BtsEncourageInfo implements BtsGsonStruct {
        /**
         * 标题
         */
        @SerializedName("title")
        public String title;

        /**
         * 司机信息
         */
        @SerializedName("drv_info")
        public BtsDrvInfo drvInfo;

        /**
         * 加价信息
         */
        @SerializedName("increase_info")
        public BtsIncreaseInfo increaseInfo;
    }

    /**
     * Driver text shown through BtsEncourageInfo.drvInfo.
     */
    public static class BtsDrvInfo implements BtsGsonStruct {
        /**
         * 标题
         */
        @SerializedName("title")
        public String title;

        /**
         * 副标题
         */
        @SerializedName("sub_title")
        public String subTitle;

        /**
         * 司机标签
         */
        @SerializedName("tag")
        public BtsRichInfo tag;
    }

    /**
     * 拒单提示
     */
    public static class BtsRejectAlert implements BtsGsonStruct {
        /**
         * 提示1次取消订单的提示
         */
        @SerializedName("one")
        public BtsAlertInfo oneAlert;
        /**
         * 提示大于1次取消订单的提示
         */
        @SerializedName("more")
        public BtsAlertInfo moreAlert;
    }

    /**
     * getPageStatus only tests this object for null, so type and the text fields here do not
     * affect the page state.
     */
    public static class BtsInviteInterceptInfo implements BtsGsonStruct {
        /**
         * 拦截类型
         */
        @SerializedName("type")
        public String type;
        /**
         * 原因标题
         */
        @SerializedName("title")
        public String title;
        /**
         * 描述
         */
        @SerializedName("subtitle")
        public String subTitle;

        /**
         * 描述文本
         */
        @SerializedName("content_desc")
        public String contentDesc;

        /**
         * 描述富文本
         */
        @SerializedName("content")
        public BtsRichInfo content;
        /**
         * 修改行程按钮
         */
        @SerializedName("btn_text")
        public String btnText;
        /**
         * 原因图片
         */
        @SerializedName("img_url")
        public String imgUrl;
    }

    /**
     * 匹配到的司机信息
     */
    public static class BtsMatchInfo implements BtsGsonStruct {

        /**
         * 匹配状态，取值见下方 isXxx 方法
         */
        @SerializedName("status")
        public int status;

        /**
         * 趋势状态
         */
        @SerializedName("trend_status")
        public String trendStatus;

        /**
         * 趋势文案
         */
        @SerializedName("trend_msg")
        public BtsRichInfo trendMsg;

        /**
         * 主标题
         */
        @SerializedName("msg")
        public BtsRichInfo msg;

        /**
         * 副标题
         */
        @SerializedName("sub_msg")
        public BtsRichInfo subMsg;


        /**
         * Each isXxx method tests status against one fixed value from 1 to 4. Any other value,
         * including 0 when the key is absent, makes all four return false.
         */
        public boolean isDriverEnoughFuture() {
            return status == 1;
        }

        public boolean isDriverLackFuture() {
            return status == 2;
        }

        public boolean isNoDriverInfo() {
            return status == 3;
        }

        public boolean isDriverEnough() {
            return status == 4;
        }

        /**
         * Clickable unless status is 3, so 0 or any unknown value still counts as clickable.
         */
        public boolean isClickable() {
            return !isNoDriverInfo();
        }
    }

    /**
     * Option entries plus the scheme read from accept_scheme, attached to an InvalidGuideItem.
     */
    public static class InvalidOption implements BtsGsonStruct {
        @SerializedName("content")
        public List<BtsAutoStriveSettingItem> contents;
        @SerializedName("accept_scheme")
        public String scheme;
    }

    /**
     * One entry of InvalidCardInfo.guideList. It pairs rich title texts with a user action button
     * and an optional InvalidOption.
     */
    public static class InvalidGuideItem implements BtsGsonStruct {
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("sub_title")
        public BtsRichInfo subTitle;
        @SerializedName("button")
        public BtsUserAction button;
        @SerializedName("option")
        public InvalidOption option;
    }

    /**
     * style, enable and statusCode stay as raw values, and nothing in this model reads them.
     */
    public static class InvalidCardInfo implements BtsGsonStruct {
        @SerializedName("style")
        public int style;
        @SerializedName("status_code")
        public String statusCode;
        @SerializedName("enable")
        public int enable;
        @SerializedName("img")
        public String img;
        @SerializedName("guide_list")
        public List<InvalidGuideItem> guideList;
    }
}
