/*
 * Gson-mapped response for the safety center trip list. It holds the current order, an operation
 * banner, safety tips, an optional danger header, and a list header with its own order list and
 * tips. It also holds the list items with nested sub-groups, the action buttons and the selected
 * index. Getters read the current order from orderInfo and the "first" order from listHeader.list,
 * and return null or "" when a part is missing. The danger header's display title is transient, so
 * initTitle must run after parsing before getTitle can return it.
 */
package com.didi.carmate.common.safe.center.shero.model;

import android.text.SpannableString;
import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.helper.DangerTitleHelper;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterDelayCbModel;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 女性安全中心，行程列表的数据结构
 */
public class BtsSheroListModel extends BtsBaseObject {

    public static class Action implements BtsGsonStruct {

        /**
         * With this no-arg constructor Gson keeps the field defaults, so type stays "unknown" when
         * the JSON omits it.
         */
        public Action() {

        }

        /**
         * The url argument is stored in link, which maps to the JSON key "url".
         */
        public Action(String type, String title, String url) {
            this.type = type;
            this.title = title;
            this.link = url;
        }

        @SerializedName("type")
        public String type = "unknown";
        @SerializedName("title")
        public String title;// 按钮文案
        @SerializedName("url")
        public String link;// 按钮链接
        @SerializedName("permission")
        public int permission;// 录音权限
        @SerializedName("is_recording")
        public int isRecording;// 是否正在录音
        @SerializedName("last_record_slice_ts")
        public int lastRecordTs;// 最后一个录音片段的时间戳
        @SerializedName("voice_length")
        public int voiceLength;
        @SerializedName("desc")
        public BtsRichInfo desc;// 按钮描述文案


        /**
         * Only 1 counts as granted; 0 (the default when absent) and any other value count as not
         * granted.
         */
        public boolean isPermission() {
            return permission == 1;
        }

        /**
         * Same rule as isPermission: only 1 means recording.
         */
        public boolean isRecording() {
            return isRecording == 1;
        }
    }

    /**
     * 订单信息
     */
    public static class OrderInfo implements BtsGsonStruct {
        @SerializedName("order_id")
        public String orderId;

        @SerializedName("order_status")
        public String orderStatus;

        @SerializedName("route_id")
        public String routeId;

        @SerializedName("route_status")
        public String routeStatus;

        @SerializedName("from")
        public String from;
        @SerializedName("to")
        public String to;

        @SerializedName("setup_time_title")
        public String title;
    }

    /**
     * 子项内容
     */
    public static class SubItem implements BtsGsonStruct {

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("desc")
        public BtsRichInfo desc;

    }

    /**
     * subList holds more SubGroup objects, so groups can nest to any depth the JSON gives.
     */
    public static class SubGroup extends SubItem {

        @SerializedName("sub_list")
        public List<SubGroup> subList;

        @SerializedName("type")
        public int type;

    }

    /**
     * tips
     */
    public static class FinishTip implements BtsGsonStruct {
        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("desc")
        public String desc;
    }

    /**
     * tips
     */
    public static class MsgTip implements BtsGsonStruct {
        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("buttons")
        public List<BtsUserAction> buttionList;
    }

    /**
     * tips
     */
    public static class Tip implements BtsGsonStruct {

        @SerializedName("type")
        public int type;

        @SerializedName("content")
        public BtsRichInfo content;

        /**
         * The three checks test type against 1, 2 and 11; any other value makes all three false.
         */
        public boolean isNormal() {
            return type == 1;
        }

        public boolean isLoading() {
            return type == 2;
        }

        public boolean recordUnNormal() {
            return type == 11;
        }
    }

    public static class SafeTips implements BtsGsonStruct {

        @SerializedName("desc")
        public BtsRichInfo desc;

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("contents")
        public List<BtsRichInfo> contents;
    }

    /**
     * 本次请求的延迟回调配置
     */
    @SerializedName("delay_cb")
    public BtsSafeCenterDelayCbModel delayCb;


    @SerializedName("order_info")
    public OrderInfo orderInfo;


    @SerializedName("op")
    public OperationInfo operationInfo;


    public static class OperationInfo implements BtsGsonStruct {
        @SerializedName("mk_id")
        public String mkId;

        @SerializedName("image")
        public String imageUrl;

        @SerializedName("channelid")
        public String channelId;

        @SerializedName("url")
        public String url;

        @SerializedName("height")
        public int height;
    }

    /**
     * 安全提示信息
     */
    @SerializedName("safe_tips")
    public SafeTips safeTips;

    /**
     * 危险中状态的样式
     */
    public static class DangerHeader implements BtsGsonStruct {

        /**
         * 标题
         */
        @SerializedName("title")
        public String title;

        /**
         * 展示用标题
         */
        public transient String showTitle;

        /**
         * 描述
         */
        @SerializedName("desc")
        public String desc;

        @SerializedName("danger_info")
        public BtsDangerInfo dangerInfo;

        @SerializedName("buttons")
        public List<BtsUserAction> buttons;

        /**
         * Prefers the title built by DangerTitleHelper from dangerInfo; the plain title is the
         * fallback.
         */
        public void initTitle() {
            SpannableString errorTitle = DangerTitleHelper.getDangerTitle(dangerInfo);
            // TextUtils.isEmpty is true for null as well as for "", so a null result also falls
            // back to title.
            if (TextUtils.isEmpty(errorTitle)) {
                showTitle = title;
                return;
            }
            showTitle = errorTitle.toString();
        }
    }

    @SerializedName("type")
    public int type;

    @SerializedName("role")
    public String role;

    /**
     * 全量数据多行程列表
     */
    @SerializedName("list")
    public List<ListItem> list;


    /**
     * 危险中的头部文案信息
     */
    @SerializedName("msg_float_tip")
    public DangerHeader dangerHeader;

    /**
     * 全量数据多行程列表头部信息
     */
    @SerializedName("list_header")
    public ListHeader listHeader;

    /**
     * 策略id
     */
    @SerializedName("strategy_id")
    public String strategyId;

    @SerializedName("ana_params")
    public String anaParams;

    /**
     * 多行程列表头部扩展信息
     */
    public static class ListHeader implements BtsGsonStruct {

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("chats")
        public List<String> chats;

        @SerializedName("read_more")
        public String readMoreUrl;

        @SerializedName("order_list")
        public List<OrderInfo> list;

        @SerializedName("desc")
        public BtsRichInfo desc;

        @SerializedName("msg_tips")
        public List<MsgTip> msgTips;

        @SerializedName("finish_tips")
        public List<FinishTip> finishTips;

        public String getTitle() {
            // Returns "" when either the rich text or its message is null.
            return title == null || title.message == null ? "" : title.message;
        }
    }


    /**
     * 操作按钮
     */
    @SerializedName("actions")
    public List<Action> actions;

    /**
     * True only when a list header exists and its order list has at least one entry.
     */
    public boolean hasList() {
        return listHeader != null && !CollectionUtils.isEmpty(listHeader.list);
    }

    /**
     * The three list-first getters read entry 0 of listHeader.list and return null when the header
     * or list is missing or empty.
     */
    public String getListFirstOrderId() {
        if (listHeader == null || CollectionUtils.isEmpty(listHeader.list)) {
            return null;
        }
        return listHeader.list.get(0).orderId;
    }

    public String getListFirstOrderStatus() {
        if (listHeader == null || CollectionUtils.isEmpty(listHeader.list)) {
            return null;
        }
        return listHeader.list.get(0).orderStatus;
    }

    public String getListFirstRouteId() {
        if (listHeader == null || CollectionUtils.isEmpty(listHeader.list)) {
            return null;
        }
        return listHeader.list.get(0).routeId;
    }

    /**
     * These getters read the single orderInfo object, which is separate from the orders under
     * listHeader.
     */
    public String getOrderId() {
        return orderInfo == null ? null : orderInfo.orderId;
    }

    public String getOrderStatus() {
        return orderInfo == null ? null : orderInfo.orderStatus;
    }

    public String getRouteId() {
        return orderInfo == null ? null : orderInfo.routeId;
    }

    public String getRouteStatus() {
        return orderInfo == null ? null : orderInfo.routeStatus;
    }

    /**
     * The three transient fields are skipped by Gson and are set only on the client; routeId and
     * orderId here are not the values that getRouteId and getOrderId return.
     */
    public transient String routeId;// 客户端使用路由id

    public transient String orderId;// 缓存订单id

    public transient boolean isForcedReq;// 是否强制请求

    public String getRole() {
        return role;
    }

    /**
     * 多个行程返回的主选中项
     */
    @SerializedName("selection")
    public int selection;

    @SerializedName("show_half")
    public int showHalf;

    /**
     * Empty when list is empty, or when there is neither a danger header nor any listed order.
     * Example: a danger header with a one-item list is not empty, while the same header with a
     * null list is empty.
     */
    public boolean isEmpty() {
        return (dangerHeader == null && (listHeader == null || CollectionUtils.isEmpty(listHeader.list)))
                || CollectionUtils.isEmpty(list);
    }

    /**
     * The danger header wins even if initTitle has not run, in which case this returns null;
     * without either header it returns "".
     */
    public String getTitle() {
        if (dangerHeader != null) {
            return dangerHeader.showTitle;
        }
        if (listHeader == null) {
            return "";
        }
        return listHeader.getTitle();
    }

    public BtsDangerInfo getDangerInfo() {
        return dangerHeader == null ? null : dangerHeader.dangerInfo;
    }

    /**
     * Does nothing when there is no danger header.
     */
    public void initTitle() {
        if (dangerHeader != null) {
            dangerHeader.initTitle();
        }
    }

    /**
     * 多行程列表项
     */
    public static class ListItem implements BtsGsonStruct {

        @SerializedName("title")
        public String title;

        @SerializedName("list")
        public List<ItemContent> list;

    }

    public static class ItemContent implements BtsGsonStruct {

        @SerializedName("content")
        public BtsRichInfo content;

        @SerializedName("tip")
        public Tip tip;

        @SerializedName("tag")
        public BtsRichInfo tag;

        /**
         * Each inner list is one group of SubGroup entries, so the structure is a list of groups.
         */
        @SerializedName("sub_group")
        public List<List<SubGroup>> subGroups;

        // 弹窗信息
        @SerializedName("alert_info")
        public BtsAlertInfo alertInfo;
    }
}
