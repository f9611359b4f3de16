/*
 * Models a push message saying an order's status changed, fills itself from either of two push
 * channels, and turns that status into navigation, dialogs and tracking events. The
 * external-channel parser returns a fresh instance from JSON mapping, while the IM parser fills
 * this object from long key names and returns it. The effective status is orderNewStatus unless it
 * is -1, then the older status, and getOrderState normalizes it by user role before every status
 * check. startRedirectActivity handles a tap by routing to a page, and handleDefaultDialog uses
 * show, isCurrDetailPage and the state to pick a dialog. Both post a cancel event for canceled
 * orders, and the redirect and the confirm dialog's buttons also remove the order from
 * OrderMsgFilter.
 */
package com.didi.carmate.common.push.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.common.model.BtsCommonAlertInfoEntity;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.login.OrderMsgFilter;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsOrderStatusChangedMsg extends BtsPushMsg {
    static final long serialVersionUID = 2987653098453322L;

    /**
     * Values for show. handleDefaultDialog names only SHOW_TYPE_NONE and compares show with the
     * literals 1 and 2, which equal SHOW_TYPE_ALERT and SHOW_TYPE_CARPOOL, so changing these
     * constants alone does not change that method.
     */
    public static final int SHOW_TYPE_NOTI = 0;
    public static final int SHOW_TYPE_ALERT = 1;
    public static final int SHOW_TYPE_CARPOOL = 2;
    public static final int SHOW_TYPE_IOS_ALERT = 3;
    public static final int SHOW_TYPE_NONE = 4;

    // 订单类型
    public static final int ORDER_TYPE_RAISE_PRICE = 2; // 抬价单

    public static final int CP_NORMAL = 2;
    public static final int CP_NOT = 0;
    public static final int CP_ONE_BTN = 1;

    // 乘客通知是否被抢
    public static final int ORDER_STRIVED = 1;

    /**
     * Order key: it goes into route parameters, is the OrderMsgFilter key and is the payload of
     * posted events. The IM parser reads it from order_id, not oid.
     */
    @SerializedName("oid")
    public String orderId;
    @SerializedName("ori_oid")
    public String oriOrderId;
    /**
     * 用户角色，0 为乘客，1 为司机
     */
    @SerializedName("rl")
    public int userRole;

    @SerializedName("olt")
    public int orderListType;
    //改为新接口 order_new_status
    @SerializedName("st")
    @Deprecated
    public int status;
    @SerializedName("sbt")
    @Deprecated
    public int subStatus;

    @SerializedName("tx")
    public String changeText;

    @SerializedName("icc")
    public int isCrossCity;
    // 新订单状态，为 -1 时使用 status
    @SerializedName("order_new_status")
    public int orderNewStatus = -1;

    @SerializedName("nav_text")
    public String naviText;

    /**
     * Only 1 means play in the background, as read by isTtsPlayInBack; the IM parser takes it from
     * is_play_in_back.
     */
    public int ttsPlayInBack;
    public String ttsText;
    public int ttsDelay;

    /**
     * Sent as routeid. startRedirectActivity skips both null and the literal text "null", while
     * the confirm dialog passes it as it is.
     */
    public String routeId;

    @SerializedName("jump_url")
    public String jumpUrl;

    /**
     * 展示方式，取值见 SHOW_TYPE_* 常量
     */
    public int show;
    public String listText;
    /**
     * Compared with ORDER_TYPE_RAISE_PRICE in startRedirectActivity, where a match picks the wait
     * list for passengers and stores the change text in preferences.
     */
    public int orderType;
    // 状态改变对话框文字Json串
    public String extraText;

    // 邀请、日期及路线id
    public String inviteId;
    public String dateId;
    public String passengerRouteId;

    // 订单是否被抢
    public int isOrderStrived;
    // 拼车列表展示类型，取值见 CP_* 常量
    public int carpoolListShowType;

    // 是否为附加路线
    public boolean isTmpRoute;
    // 附加路线转拼车人数
    public int leftCarpoolCount;
    // 是否允许附加路线转拼车 0否 1是
    public boolean canCarpool;
    //附加路线转拼车辆carpoolId
    public String carpoolId;
    // 是否强制播报 TTS
    @SerializedName("is_force_play_tts")
    public int isForcePlayTts;

    // 模式类型
    @SerializedName("model_type")
    public int modelType;

    @SerializedName("page_act")
    public String pageAct;

    /**
     * True only when pageAct is exactly wait_info_increase; the emptiness check keeps a null
     * pageAct from reaching equals.
     */
    public boolean isIncreaseNotifyPush() {
        return (!TextUtils.isEmpty(pageAct) && pageAct.equals("wait_info_increase"));
    }

    /**
     * True when the role-normalized state is 12 or 10. The state is recomputed for each
     * comparison, so it reflects the fields at call time.
     */
    public boolean isOrderCanceled() {
        return getOrderState() == 12
                || getOrderState() == 10;
    }

    /**
     * Includes driverRouteId, declared further down, and prints naviText under the label navText.
     */
    @Override
    public String toString() {
        return "BtsOrderStatusChangedMsg{" +
                "orderId='" + orderId + '\'' +
                ", oriOrderId='" + oriOrderId + '\'' +
                ", userRole=" + userRole +
                ", orderListType=" + orderListType +
                ", status=" + status +
                ", subStatus=" + subStatus +
                ", changeText='" + changeText + '\'' +
                ", isCrossCity=" + isCrossCity +
                ", orderNewStatus=" + orderNewStatus +
                ", ttsText='" + ttsText + '\'' +
                ", ttsDelay=" + ttsDelay +
                ", ttsPlayInBack=" + ttsPlayInBack +
                ", routeId='" + routeId + '\'' +
                ", show=" + show +
                ", listText='" + listText + '\'' +
                ", orderType=" + orderType +
                ", extraText='" + extraText + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", dateId='" + dateId + '\'' +
                ", passengerRouteId='" + passengerRouteId + '\'' +
                ", driverRouteId='" + driverRouteId + '\'' +
                ", isOrderStrived=" + isOrderStrived +
                ", carpoolListShowType=" + carpoolListShowType +
                ", navText=" + naviText +
                ", modelType=" + modelType +
                ", isForcePlayTts=" + isForcePlayTts +
                "} " + super.toString();
    }

    /**
     * The change text is the message body: it is the confirm dialog's text and the stored
     * raise-price text.
     */
    @Override
    public String getContent() {
        return changeText;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    /**
     * Only the value 1 counts as strived; 0, a missing key or any other number gives false.
     */
    public boolean isOrderStrived() {
        return isOrderStrived == ORDER_STRIVED;
    }

    // 司机路线id
    public String driverRouteId;

    /**
     * Falls back to the older status only while orderNewStatus holds its -1 marker. Example:
     * orderNewStatus -1 and status 5 give 5; orderNewStatus 0 gives 0 whatever status holds.
     */
    private int getOrderStatus() {
        if (orderNewStatus == -1) {
            return status;
        }
        return orderNewStatus;
    }

    /**
     * Every status check in this class goes through here, so the literal codes compared elsewhere
     * (0, 10, 11, 12, 22) are normalized values, not raw push values.
     */
    public int getOrderState() {
        // 按用户角色规范化订单状态
        return OrderStatusUtils.normalizeStatus(getOrderStatus(), userRole);
    }

    public boolean isTtsPlayInBack() {
        return 1 == ttsPlayInBack;
    }

    // 解析外部通道推送
    @Override
    public BtsPushMsg parseFromOutJsonString(String inputJson) {
        // Returns a new object mapped from the JSON by the @SerializedName keys; this instance is
        // left unchanged, so callers must use the return value.
        return JsonUtils.fromJson(inputJson, BtsOrderStatusChangedMsg.class);
    }

    // 解析 IM 通道推送
    @Override
    public BtsPushMsg parseFromImJsonString(String inputJson) {
        // Only the JSONObject constructor can throw here, because every opt call returns a default
        // for a missing or mistyped key; malformed input therefore leaves all fields untouched.
        try {
            JSONObject jObj = new JSONObject(inputJson);
            // IM keys are long names such as order_id and user_role, unlike the short keys mapped
            // for the external channel.
            this.orderId = jObj.optString("order_id");
            this.oriOrderId = jObj.optString("ori_oid");
            this.userRole = jObj.optInt("user_role");
            this.orderListType = jObj.optInt("order_list_type");
            this.status = jObj.optInt("status");
            this.subStatus = jObj.optInt("sub_status");
            this.changeText = jObj.optString("change_text");
            this.modelType = jObj.optInt("model_type");

            // show 可能为 true/false 或数字
            String showStr = jObj.optString("show", "0");
            // A missing show defaults to "0". "true" and "false" map to 1 and 0, a digit string
            // such as "4" is parsed, and anything else, like "-1", leaves show at its current
            // value.
            if ("true".equals(showStr)) {
                show = 1;
            } else if ("false".equals(showStr)) {
                show = 0;
            } else if (TextUtils.isDigitsOnly(showStr)) {
                show = ParseUtils.toInt(showStr);
            }
            this.listText = jObj.optString("list_text");
            this.orderType = jObj.optInt("order_type");
            this.extraText = jObj.optString("extra_text");
            this.isCrossCity = jObj.optInt("is_cross_city");
            this.msgId = jObj.optString("msg_id");
            // A missing order_new_status becomes -1, so getOrderStatus falls back to status.
            this.orderNewStatus = jObj.optInt("order_new_status", -1);

            this.ttsText = jObj.optString("tts_text");
            this.ttsDelay = jObj.optInt("tts_delay");
            ttsPlayInBack = jObj.optInt("is_play_in_back");
            this.inviteId = jObj.optString("invite_id");
            this.dateId = jObj.optString("date_id");
            passengerRouteId = jObj.optString("passenger_route_id");
            driverRouteId = jObj.optString("driver_route_id");
            isOrderStrived = jObj.optInt("is_order_strived");
            carpoolListShowType = jObj.optInt("cp_list_show_type");

            naviText = jObj.optString("nav_text");
            // 附加路线转拼车字段
            isTmpRoute = jObj.optInt("extra_is_tmp_route") == 1;
            leftCarpoolCount = jObj.optInt("left_carpool_count");
            // Flags arrive as ints; only 1 becomes true.
            canCarpool = jObj.optInt("can_carpool") == 1;
            carpoolId = jObj.optString("extra_carpool_id");
            isForcePlayTts = jObj.optInt("is_force_play_tts");
            pageAct = jObj.optString("page_act");
            jumpUrl = jObj.optString("jump_url");
            this.isoCode = jObj.optString("country_iso_code");
        } catch (JSONException e) {
            // Logged and swallowed: the caller still gets this object back, with no fields
            // changed.
            LogUtils2.error(e);
        }
        return this;
    }

    /**
     * Set by the caller before handleDefaultDialog; when true, only show 2 produces a dialog, and
     * that dialog always has one button.
     */
    public boolean isCurrDetailPage;

    @Override
    public boolean startRedirectActivity(Context context) {
        // A null context returns false before any routing, event or filter step.
        if (context == null) {
            return false;
        }

        // A non-empty jump_url wins over all other routing and returns before the raise-price,
        // cancel and filter steps below; the URL is opened with the application context, not the
        // given one.
        if (!TextUtils.isEmpty(jumpUrl)) {
            DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), jumpUrl);
            return true;
        }
        boolean startWaitList = false;
        int orderStatus = getOrderState();
        // The passenger wait list is picked for raise-price orders or for states 11 and 0.
        if (orderType == ORDER_TYPE_RAISE_PRICE
                || orderStatus == 11
                || orderStatus == 0) {
            startWaitList = true;
        }

        // 司机身份不进入等待列表
        if (userRole == 1) {
            startWaitList = false;
        }

        // Only roles 0 and 1 reach the status page. Trace: role 5 with state 3 returns false and
        // nothing happens; role 5 with state 11 keeps startWaitList and still opens the wait list.
        if (!startWaitList && userRole != 0 && userRole != 1) {
            return false;
        }

        // Starts from the base class's common params and adds the order under order_id, with
        // sourceid 3.
        Map<String, Object> params = getCommonParams();
        params.put("order_id", orderId);
        if (routeId != null && !routeId.equals("null")) {
            params.put("routeid", routeId);
        }
        params.put("role", userRole);
        params.put("sourceid", 3);
        params.put("country_iso_code", this.isoCode);

        if (startWaitList) {
            // The two model keys are added only for a positive modelType; 0 or a negative value
            // leaves both out.
            if (modelType > 0) {
                params.put("model_type", modelType);
                params.put("model_type_force", 1);
            }
            DispatchRouter.getInstance().redirect(context, "/beatles/passenger_waitlist", params);
        } else {
            DispatchRouter.getInstance().redirect(context, "/beatles/order_status_change", params);
        }

        // Runs after the page has been asked to open: it saves the change text as the pending
        // raise notice and posts this message on the event bus under the tag raise_price.
        if (orderType == ORDER_TYPE_RAISE_PRICE) { // 抬价单
            AppPrefs.getInstance(AppServiceProvider.getAppContext()).setWaitingAddPrice(getContent());
            EventBus.getDefault().post(this, "raise_price");
        }
        if (isOrderCanceled()) {
            EventCenter.post2(orderId, "event_push_order_canceled");
        }
        // Clears the order's entry in OrderMsgFilter, which showConfirmDialog consults before
        // showing show-1 alerts.
        OrderMsgFilter.getInstance().removeOrder(orderId);
        return true;
    }

    /**
     * Shows a two-button alert with the change text. It returns false when the context is null,
     * when a show-1 message is not new or changed per OrderMsgFilter, when the text is empty, or
     * when showing throws. Both buttons post the cancel event for canceled orders, clear the order
     * from the filter, then forward to the listener.
     */
    private boolean showConfirmDialog(Context context, final BtsOrderStatusChangedMsg msg,
                                      final BtsDialog.DialogActionListener listener) {
        final Activity act = (Activity) context;
        if (act == null) return false;
        LogUtils2.debug("BtsPush",
                "OrderDialog Push AnyTime showConfirmDialog-->" + msg.show + ";" + msg.changeText);
        // 过滤掉不需要弹出的无效订单
        if (msg.show == 1 && !OrderMsgFilter.getInstance().isNewOrChanged(msg)) {
            return false;
        }
        if (TextUtils.isEmpty(msg.getContent())) {
            LogUtils2.warn("BtsPush", "showConfirmDialog error-->"
                    + msg.toString());
            return false;
        }
        // Any exception while building or showing the dialog is printed and reported as false.
        try {
            String sureStr, cancelStr;
            sureStr = ResourceStrings.getString2(R.string.bts_order_dlg_watch);
            cancelStr = ResourceStrings.getString2(R.string.bts_order_dlg_cancel);
            BtsDialogFactory.showTwoButtonDialog(act, msg.getContent(),
                    sureStr, cancelStr, new BtsDialog.DialogActionListener() {

                        @Override
                        public void onPositive() {
                            // The watch button posts the republish event first, then opens the
                            // status page with the orderid, role, routeid and country keys.
                            EventCenter.post2(msg.orderId, "event_push_republish_order");
                            Map<String, Object> params = new HashMap<>();
                            params.put("orderid", orderId);
                            params.put("sourceid", 3);
                            params.put("role", msg.userRole);
                            params.put("routeid", msg.routeId);
                            params.put("country_iso_code", msg.isoCode);

                            DispatchRouter.getInstance().redirect(act,
                                    "/beatles/order_status_change", params);
                            if (msg.isOrderCanceled()) {
                                EventCenter.post2(msg.orderId, "event_push_order_canceled");
                            }
                            OrderMsgFilter.getInstance().removeOrder(msg.orderId);
                            if (listener != null) {
                                listener.onPositive();
                            }
                        }

                        @Override
                        public void onNegative() {
                            if (msg.isOrderCanceled()) {
                                EventCenter.post2(msg.orderId, "event_push_order_canceled");
                            }
                            OrderMsgFilter.getInstance().removeOrder(msg.orderId);
                            if (listener != null) {
                                listener.onNegative();
                            }
                        }
                    }).show("push_dialog");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Parses extraText into alert info and delegates, so the sender's own button settings decide
     * one or two buttons.
     */
    private boolean showCustomDialog(Context context, final BtsOrderStatusChangedMsg msg,
                                     final BtsDialog.DialogActionListener listener) {
        final Activity act = (Activity) context;
        if (act == null) {
            return false;
        }
        BtsCommonAlertInfoEntity extraEntity = new BtsCommonAlertInfoEntity(msg.extraText);
        return showCustomDialog(context, msg, extraEntity, listener);
    }

    /**
     * Shows an icon dialog built from the alert info. Confirm and cancel each send their optional
     * tracking key, the confirm button opens its optional URL, and both post the cancel event for
     * canceled orders before calling the listener; OrderMsgFilter is not touched.
     */
    private boolean showCustomDialog(Context context, final BtsOrderStatusChangedMsg msg,
                                     final BtsCommonAlertInfoEntity extraEntity,
                                     final BtsDialog.DialogActionListener listener) {
        final Activity act = (Activity) context;
        if (act == null) {
            return false;
        }
        // A missing confirm label falls back to the common OK string.
        if (TextUtils.isEmpty(extraEntity.confirmBtn)) {
            extraEntity.confirmBtn = ResourceStrings.getString2(R.string.bts_common_dlg_ok);
        }
        // The info icon is the default; only iconType "101" switches to the success icon, and "1"
        // keeps the info icon.
        int drawRes = R.drawable.common_dialog_icon_info;
        if ("1".equals(extraEntity.iconType)) {
            drawRes = R.drawable.common_dialog_icon_info;
        } else if ("101".equals(extraEntity.iconType)) {
            drawRes = R.drawable.common_dialog_icon_success;
        }
        // Two buttons when buttonType is 2 or a cancel label is given; a cancel label alone is
        // enough even with buttonType 1.
        if (extraEntity.buttonType == 2 || !TextUtils.isEmpty(extraEntity.cancelBtn)) {
            try {
                BtsDialogFactory.showResIconTitledDialog(act, drawRes, extraEntity.title, extraEntity.message,
                        extraEntity.confirmBtn, extraEntity.cancelBtn, new BtsDialog.DialogActionListener() {

                            @Override
                            public void onPositive() {
                                if (!TextUtils.isEmpty(extraEntity.confirmPbkey)) {
                                    OmegaTracker.trackEvent(extraEntity.confirmPbkey);
                                }
                                if (!TextUtils.isEmpty(extraEntity.confirmUrl)) {
                                    DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), extraEntity.confirmUrl);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventCenter.post2(msg.orderId, "event_push_order_canceled");
                                }

                                if (listener != null) {
                                    listener.onPositive();
                                }
                            }

                            @Override
                            public void onNegative() {
                                if (!TextUtils.isEmpty(extraEntity.cancelPbkey)) {
                                    OmegaTracker.trackEvent(extraEntity.cancelPbkey);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventCenter.post2(msg.orderId, "event_push_order_canceled");
                                }
                                if (listener != null) {
                                    listener.onNegative();
                                }
                            }
                        }).show("push_dialog");
            } catch (Exception e) {
                LogUtils2.error(e);
                return false;
            }
        } else {
            // Single-button variant with the same confirm and cancel handling.
            try {
                BtsDialogFactory.showResTitledOneButtonDialog(act, drawRes, extraEntity.title, extraEntity.message,
                        extraEntity.confirmBtn, new BtsDialog.DialogActionListener() {

                            @Override
                            public void onPositive() {
                                if (!TextUtils.isEmpty(extraEntity.confirmPbkey)) {
                                    OmegaTracker.trackEvent(extraEntity.confirmPbkey);
                                }
                                if (!TextUtils.isEmpty(extraEntity.confirmUrl)) {
                                    DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), extraEntity.confirmUrl);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventCenter.post2(msg.orderId, "event_push_order_canceled");
                                }
                                if (listener != null) {
                                    listener.onPositive();
                                }
                            }

                            @Override
                            public void onNegative() {
                                if (!TextUtils.isEmpty(extraEntity.cancelPbkey)) {
                                    OmegaTracker.trackEvent(extraEntity.cancelPbkey);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventCenter.post2(msg.orderId, "event_push_order_canceled");
                                }
                                if (listener != null) {
                                    listener.onNegative();
                                }
                            }
                        }).show("push_dialog");
            } catch (Exception e) {
                LogUtils2.error(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Picks and shows the default dialog; the helpers' boolean results are dropped. Example: off
     * the detail page with show 0 and normalized state 12, isOrderCanceled is true, so an empty
     * extraText leads to showConfirmDialog; show 0 with state 5 shows nothing.
     */
    public void handleDefaultDialog(Context context, BtsDialog.DialogActionListener listener) {
        // Show 4 suppresses every dialog, but a canceled order still posts its cancel event.
        if (show == SHOW_TYPE_NONE) {
            if (isOrderCanceled()) {
                EventCenter.post2(this.orderId, "event_push_order_canceled");
            }
            return;
        }
        if (isCurrDetailPage) {

            // On the detail page only show 2 produces a dialog.
            if (show == 2) {

                if (!TextUtils.isEmpty(extraText)) {
                    BtsCommonAlertInfoEntity infoEntity = new BtsCommonAlertInfoEntity(extraText);
                    // buttonType 1 with a null cancel label makes the four-argument
                    // showCustomDialog take its single-button branch, and the got-it label
                    // replaces any confirm text that was sent.
                    infoEntity.buttonType = 1;
                    infoEntity.cancelBtn = null;
                    infoEntity.confirmBtn = ResourceStrings.getString2(R.string.bts_common_dlg_got_it);
                    showCustomDialog(context, this, infoEntity, listener);
                } else {
                    // Plain cancelable dialog with no listener, so the given listener is never
                    // called on this path.
                    BtsDialog dialog = BtsDialogFactory.showOneButtonDialogCancelable((Activity)context,
                            getContent(), ResourceStrings.getString2(R.string.bts_common_dlg_got_it), true, null);
                    dialog.show("push_ok_dialog");
                }
            }
        } else {
            // Off the detail page a dialog appears for show 1 or 2, state 22 or a canceled order;
            // extraText picks the custom dialog over the confirm dialog.
            if (show == 1 || show == 2 || getOrderState() == 22
                    || isOrderCanceled()) {
                if (!TextUtils.isEmpty(extraText)) {
                    showCustomDialog(context, this, listener);
                } else {
                    showConfirmDialog(context, this, listener);
                }
            }
        }
    }

    @Override
    public void onMessageClick(int from) {
        // Role 0 gets the passenger event name, any other role the driver one. status is always 2,
        // and odr_status is the raw orderNewStatus, so it can be -1 even when the older status
        // holds a value.
        OmegaTracker.Builder builder = OmegaTracker.createEventBuilder(
                (userRole == 0) ?
                        "beat_p_push_odp_ch_ck" : "beat_d_push_odp_ch_ck");
        builder.putParam("order_id", orderId)
                .putParam("status", Integer.valueOf(2))
                .putParam("odr_status", orderNewStatus)
                .putParam("user_id", LoginFacade.getUid())
                .putParam("channel", pushChannel)
                .putParam("mode", modelType)
                .putParam("from", from)
                .send();
    }

    @Override
    public void onMessageShow(int from) {
        // Sends the same parameters as onMessageClick under the show-event names.
        OmegaTracker.Builder builder = OmegaTracker.createEventBuilder(
                (userRole == 0) ?
                        "beat_p_push_odp_ch_sw" : "beat_d_push_odp_ch_sw");
        builder.putParam("order_id", orderId)
                .putParam("status", Integer.valueOf(2))
                .putParam("odr_status", orderNewStatus)
                .putParam("user_id", LoginFacade.getUid())
                .putParam("channel", pushChannel)
                .putParam("mode", modelType)
                .putParam("from", from)
                .send();
    }

}
