/*
 * Models a passenger-side order status push that Gson decodes, and decides what the user sees for
 * it. startRedirectActivity sends a tap either to the pushed jump_url or to an order page chosen
 * from the computed order state and role. handleDefaultDialog picks a colored match dialog, an
 * order-info card, a single-button alert or a standard alert. The choice depends on show,
 * showType, showContent, orderInfo, and the button type that applies when the push matches the
 * caller's current order or carpool. Each dialog helper that uses the extra JSON parses it anew
 * into a BtsAlertInfo, and several callbacks post an OrderCanceled event when the computed state
 * counts as canceled. getRole feeds every state computation and route choice.
 */
package com.didi.carmate.common.push.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.R;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.handler.PushHandler;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.utils.helper.OrderNoticeHelper;
import com.didi.carmate.common.utils.helper.OrderStateHelper;
import com.didi.carmate.common.widget.BtsNewMatchDialog;
import com.didi.carmate.common.widget.BtsTagsLayout;
import com.didi.carmate.common.widget.DialogWrapper;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.gear.login.LoginHelper;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BtsPsgOrderStatusChangedMsg extends BtsBaseMsg {
    private static final String TAG = "PushOrderStatusChangedMsg";

    /**
     * Button types for dialogType, read when the push concerns the caller's current order: 0 shows
     * nothing, 1 a single acknowledge button, 2 the standard dialog.
     */
    public static final int DIALOG_TYPE_NONE = 0;
    public static final int DIALOG_TYPE_KNOW = 1;
    public static final int DIALOG_TYPE_STANDARD = 2;

    /**
     * The carpool button types are numbered differently from the order ones: here 0 is standard
     * and 2 is none, so a raw 0 suppresses the order dialog but shows the standard carpool dialog.
     */
    public static final int CARPOOL_DIALOG_TYPE_STANDARD = 0;
    public static final int CARPOOL_DIALOG_TYPE_KNOW = 1;
    public static final int CARPOOL_DIALOG_TYPE_NONE = 2;

    /**
     * Values for the show field; handleDefaultDialog compares show against the literal 1, which
     * equals SHOW_TYPE_NO_ALERT, and returns false before any dialog.
     */
    public static final int SHOW_TYPE_ALERT = 0;
    public static final int SHOW_TYPE_NO_ALERT = 1;

    /**
     * Values for showType; only 1 together with a non-null showContent selects the colored match
     * dialog, any other value falls through to the order-info or button-type handling.
     */
    public static final int SHOW_TYPE_DEFAULT = 0;
    public static final int SHOW_TYPE_COLOR_ALERT = 1;

    /**
     * Matched against the caller's current order in isCurrentOrder and carried into the routing
     * params and the OrderCanceled event.
     */
    @SerializedName("order_id")
    public String id;
    //订单状态
    @SerializedName("order_status")
    public int status;
    // 1对应订单状态在弹窗显示时不alert
    @SerializedName("show")
    public int show;
    // 订单状态前变化文案
    @SerializedName("change_text")
    public String changeText;
    //订单路线id
    @SerializedName("route_id")
    public String routeId;

    /**
     * 弹窗额外配置, 如果有会覆盖默认弹窗
     */
    @SerializedName("extra_text")
    public String extra;
    @SerializedName("extra_params")
    public String extraParams;
    /**
     * When non-empty, this URL wins in startRedirectActivity, and no role-based routing, notice
     * clearing or cancel event happens.
     */
    @SerializedName("jump_url")
    public String url;

    /**
     * Compared against the caller's current carpool id; a null value never matches.
     */
    @SerializedName("carpool_id")
    public String carpoolId;//拼车项目的id
    @SerializedName("carpool_status")
    public int carpoolStatus;//拼车项目的状态
    @SerializedName("show_type")
    public int showType = 0;//弹窗类型 0=>无异色框文案  1=>有异色块文案

    @SerializedName("scene_msg")
    public String sceneMsg;

    /**
     * When present and the colored dialog is not selected, this drives the order-info card instead
     * of the plain alerts.
     */
    @SerializedName("order_info")
    public OrderInfo orderInfo;

    /**
     * The colored dialog needs this together with showType 1, and it also needs extra to be
     * non-null.
     */
    @SerializedName("show_content")
    public ShowContent showContent;

    //显示的按钮
    @SerializedName("btn_type")
    public int dialogType;
    /**
     * Read instead of dialogType only when the push matches the current carpool but not the
     * current order.
     */
    @SerializedName("btn_type_in_carpool")
    public int dialogTypeForCarpool;

    /**
     * Supplies the body text for the plain single-button dialog and the confirm/cancel dialog; an
     * empty value makes showConfirmCancelDialog give up.
     */
    @Override
    public String getContent() {
        return changeText;
    }

    /**
     * Returns false for a null context or an unhandled role, and true once a page has been opened.
     * Example: with getRole() returning 0 and a computed state of 11, the /beatles/psg_list page
     * opens; any state other than 11 or 0 goes through openByRole(context, 0, params).
     */
    @Override
    public boolean startRedirectActivity(Context context) {
        if (context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(url)) {
            Dispatcher.get().openUrl(context, url);
            return true;
        }

        //哪个角色，跳哪里
        int status = getOrderState();
        boolean isBeatles = false;
        // The role test here only excludes 1, so a role outside 0 and 1 with state 11 or 0 still
        // goes to the list page instead of reaching the unknown-role return below.
        if ((status == 11 || status == 0) && getRole() != 1) {
            isBeatles = true;
        } else if (getRole() != 0 && getRole() != 1) {// 未知角色不处理
            return false;
        }

        // Starts from the inherited getCommonParams map and adds the order, route, role, source
        // and country keys.
        Map<String, Object> params = getCommonParams();
        params.put("order_id", id);
        // A route id that arrived as the literal text "null" is treated as absent and not sent.
        if (routeId != null && !routeId.equals("null")) {
            params.put("routeid", routeId);
        }
        params.put("role", getRole());
        params.put("from_source", "170");
        if (isoCode != null) {
            params.put("country_iso_code", isoCode);
        }

        if (isBeatles) {
            Dispatcher.get().openUrl(context, "/beatles/psg_list", params);
        } else {
            Dispatcher.openByRole(context, getRole(), params);
        }

        // After navigation, the cancel event is posted only when the computed state is 12 or 10;
        // the notice for this order is cleared either way.
        if (isOrderCanceled()) {
            EventBusHelper.get().post(new OrderRouteEvents.OrderCanceled(id));
        }
        OrderNoticeHelper.get().clearNotice(id);
        return true;
    }

    /**
     * Maps the raw server status through OrderStateHelper with the current role, so every state
     * comparison in this class depends on getRole.
     */
    public int getOrderState() {
        return OrderStateHelper.computeState(status, getRole());
    }

    /**
     * The accepted values 12 and 10 are compared after role mapping, not against the raw status.
     */
    public boolean isOrderCanceled() {
        return getOrderState() == 12 || getOrderState() == 10;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getOrderId() {
        return id;
    }

    /**
     * Tries TTS first; if tryPlayTts returns false, the push goes to PushHandler with TTS skipped,
     * and PushHandler's result is returned.
     */
    public boolean handleCommon() {
        boolean skipTTs = !tryPlayTts();
        PushHandler.Params params = new PushHandler.Params();
        params.setSkipTts(skipTTs);
        return PushHandler.handle(this, params);
    }

    /**
     * These overloads pass null current ids, and isCurrentOrder and isCurrentCarpool are false for
     * null, so they always take the branch for other status changes.
     */
    public void handleDefaultDialog(Activity activity) {
        handleDefaultDialog(activity, null);
    }

    public void handleDefaultDialog(Activity activity, CommonDialog.CommonDialogListener listener) {
        handleDefaultDialog(activity, null, null, listener);
    }

    /**
     * No listener is passed here, so dialog buttons reach no caller callback.
     */
    public void handleDefaultDialog(Activity activity, String currentOrderId,
                                    String currentCarpoolId) {
        handleDefaultDialog(activity, currentOrderId, currentCarpoolId, null);
    }

    /**
     * 根据showType展示不同类型的弹窗
     *
     * @param currentOrderId   触动操作订单
     * @param currentCarpoolId 触动操作拼车项目
     *
     * @return true if a dialog was requested to be shown
     */
    public boolean handleDefaultDialog(Activity activity, String currentOrderId,
                                       String currentCarpoolId,
                                       CommonDialog.CommonDialogListener dialogListener) {
        // Nothing is shown unless CollectionUtil.isAvailable() holds and a user is logged in; show
        // == 1 also suppresses the dialog, and both cases return false.
        if (!CollectionUtil.isAvailable() || !LoginHelper.get().isLogin()) {
            return false;
        }

        if (show == 1) {
            return false;
        }

        // The order match is tested first, so a push matching both the current order and the
        // current carpool uses dialogType, not dialogTypeForCarpool.
        boolean isCurrentOrder = isCurrentOrder(currentOrderId);
        boolean isCurrentCarpool = isCurrentCarpool(currentCarpoolId);

        //1.当前正在操作的订单
        if (isCurrentOrder) {
            // True is returned here even if showColorAlert then bails out because extra is null.
            if (showType == 1 && showContent != null) {
                //弹窗动态类型，showType:0->默认 1->异色文案
                if (DIALOG_TYPE_NONE == dialogType) {
                    Logger.get().i(TAG, "no alert");
                    return false;
                }
                showColorAlert(activity);
                return true;
            } else {
                //orderInfo动态类型
                if (orderInfo != null) {
                    // With orderInfo present, KNOW shows the card with one button and STANDARD
                    // with two; any other value still returns true without a dialog.
                    if (DIALOG_TYPE_NONE == dialogType) {
                        Logger.get().i(TAG, "no alert");
                        return false;
                    } else if (DIALOG_TYPE_KNOW == dialogType) {
                        showOrderInfoAlert(activity, 1, dialogListener);
                        return true;
                    } else if (DIALOG_TYPE_STANDARD == dialogType) {
                        showOrderInfoAlert(activity, 2, dialogListener);
                    }
                    return true;
                } else {
                    //1.1订单弹窗
                    if (DIALOG_TYPE_NONE == dialogType) {
                        Logger.get().i(TAG, "no alert");
                        return false;
                    } else if (DIALOG_TYPE_KNOW == dialogType) {
                        showOneAlert(activity, dialogListener);
                        return true;
                    } else if (DIALOG_TYPE_STANDARD != dialogType) {
                        // Only DIALOG_TYPE_STANDARD leaves this chain and falls through to
                        // showStandardAlert at the end; any other unrecognized value returns true
                        // with no dialog.
                        return true;
                    }
                }
            }

            //2.当前操作的拼车项目
        } else if (isCurrentCarpool) {
            // This is the same decision tree as the order branch, keyed on dialogTypeForCarpool.
            // For example, a value of 0 here shows the two-button orderInfo card, where dialogType
            // 0 would show nothing.
            if (showType == 1 && showContent != null) {
                //弹窗动态类型，showType:0->默认 1->异色文案
                if (CARPOOL_DIALOG_TYPE_NONE == dialogTypeForCarpool) {
                    Logger.get().i(TAG, "no alert");
                    return false;
                }
                showColorAlert(activity);
                return true;
            } else {
                //orderInfo动态类型
                if (orderInfo != null) {
                    if (CARPOOL_DIALOG_TYPE_NONE == dialogTypeForCarpool) {
                        Logger.get().i(TAG, "no alert");
                        return false;
                    } else if (CARPOOL_DIALOG_TYPE_KNOW == dialogTypeForCarpool) {
                        showOrderInfoAlert(activity, 1, dialogListener);
                        return true;
                    } else if (CARPOOL_DIALOG_TYPE_STANDARD == dialogTypeForCarpool) {
                        showOrderInfoAlert(activity, 2, dialogListener);
                    }
                    return true;
                } else {
                    //2.拼车项目弹窗
                    if (CARPOOL_DIALOG_TYPE_NONE == dialogTypeForCarpool) {
                        Logger.get().i(TAG, "no alert");
                        return false;
                    } else if (CARPOOL_DIALOG_TYPE_KNOW == dialogTypeForCarpool) {
                        showOneAlert(activity, dialogListener);
                        return true;
                    } else if (CARPOOL_DIALOG_TYPE_STANDARD != dialogTypeForCarpool) {
                        // Only CARPOOL_DIALOG_TYPE_STANDARD, which is 0, falls through to the
                        // standard alert.
                        return true;
                    }
                }
            }

            //3.其他状态变更
        } else {
            // For pushes matching neither the current order nor the current carpool, both button
            // type fields are ignored: the colored dialog comes first, then the two-button
            // order-info card, else the standard alert.
            if (showType == 1 && showContent != null) {
                showColorAlert(activity);
                return true;
            } else {
                //orderInfo动态类型
                if (orderInfo != null) {
                    showOrderInfoAlert(activity, 2, dialogListener);
                    return true;
                }
            }
        }

        // The order and carpool branches reach this when their type is STANDARD and orderInfo is
        // null; the other-change branch reaches it when neither showContent nor orderInfo applies.
        showStandardAlert(activity, dialogListener);
        return true;
    }


    //异色文案弹窗
    private void showColorAlert(Activity activity) {
        if (extra == null || showContent == null) {
            return;
        }
        BtsAlertInfo alertInfo = BtsAlertInfo.fromJson(extra);
        DialogWrapper dialogWrapper = new DialogWrapper(activity, new BtsNewMatchDialog()
                .bindOrderStatus(alertInfo, showContent));
        dialogWrapper.show(StringUtils2.buildTag("BtsOrderStatusChangedMsg_", System.currentTimeMillis()));
    }

    //orderInfo弹窗
    private void showOrderInfoAlert(Activity activity, final int type,
                                    final CommonDialog.CommonDialogListener dialogListener) {
        Logger.get().d(StringUtils2.buildMessage("BtsDrvOrderStatusChangedMsg ---> orderInfo = " + orderInfo));
        if (activity == null || activity.isFinishing() || orderInfo == null
                || TextUtils.isEmpty(extra)) {
            return;
        }
        final BtsAlertInfo alertInfo = BtsAlertInfo.fromJson(extra);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.bts_order_info_alert_content_view, null);
        initView(view, alertInfo);

        // Confirm records the confirm tracking key and opens goUrl with the application context
        // but does not call the caller's listener; cancel records the cancel key and does forward
        // to it.
        CommonDialog.CommonDialogListener listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                if (!TextUtils.isEmpty(alertInfo.confirmKey)) {
                    Logger.getTracker().track(alertInfo.confirmKey);
                }
                if (!TextUtils.isEmpty(alertInfo.goUrl)) {
                    Dispatcher.get().openUrl(AppContext.get(), alertInfo.goUrl);
                }
            }

            @Override
            public void onCancel() {
                if (!TextUtils.isEmpty(alertInfo.cancelKey)) {
                    Logger.getTracker().track(alertInfo.cancelKey);
                }
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }

            @Override
            public void onDismiss() {

            }
        };
        if (type == 1) {
            DialogFactory.create(activity, view,
                    ResUtils.getString(R.string.bts_common_dlg_i_got_it), null, null, true, listener,
                    1).show(StringUtils2.buildTag("BtsDrvOrderStatusChangedMsg_", System.currentTimeMillis()));
        } else if (type == 2) {
            DialogFactory.create(activity, view,
                    ResUtils.getString(R.string.bts_common_btn_check_detail),
                    ResUtils.getString(R.string.bts_common_dlg_i_got_it),
                    null,
                    true, listener,
                    1).show(StringUtils2.buildTag("BtsDrvOrderStatusChangedMsg_", System.currentTimeMillis()));
        }
    }


    /**
     * Each card section is shown only when its data is present and hidden otherwise; the title
     * comes from the alert info, and the time, addresses and tag row come from orderInfo.
     */
    private void initView(View view, BtsAlertInfo alertInfo) {
        if (view == null || alertInfo == null || orderInfo == null) {
            return;
        }

        BtsTextView alertTitle = (BtsTextView) view.findViewById(R.id.bts_order_info_alert_title);
        BtsTextView setUpTimeTxt = (BtsTextView) view.findViewById(R.id.bts_order_detail_info_time_txt);
        BtsTextView fromName = (BtsTextView) view.findViewById(R.id.bts_order_detail_info_start_address_txt);
        BtsTextView toName = (BtsTextView) view
                .findViewById(R.id.bts_order_detail_info_end_address_txt);
        BtsTagsLayout btsTagsLayout = (BtsTagsLayout) view.findViewById(R.id.bts_order_detail_info_tags_container);

        if (!TextUtils.isEmpty(alertInfo.title)) {
            ViewUtils.show(alertTitle);
            alertTitle.setText(alertInfo.title);
        } else {
            ViewUtils.hide(alertTitle);
        }

        if (orderInfo.setupTimeTxt != null && !orderInfo.setupTimeTxt.isEmpty()) {
            ViewUtils.show(setUpTimeTxt);
            orderInfo.setupTimeTxt.bindView(setUpTimeTxt);
        } else {
            ViewUtils.hide(setUpTimeTxt);
        }

        if (orderInfo.fromName != null && !orderInfo.fromName.isEmpty()) {
            ViewUtils.show(fromName);
            orderInfo.fromName.bindView(fromName);
        } else {
            ViewUtils.hide(fromName);
        }
        if (orderInfo.toName != null && !orderInfo.toName.isEmpty()) {
            ViewUtils.show(toName);
            orderInfo.toName.bindView(toName);
        } else {
            ViewUtils.hide(toName);
        }

        if (!CollectionUtils.isEmpty(orderInfo.noteInfos)) {
            ViewUtils.show(btsTagsLayout);
            // Each note becomes a tag, with " · " as the separator.
            btsTagsLayout.setTags(orderInfo.noteInfos, " · ");
        } else {
            ViewUtils.hide(btsTagsLayout);
        }
    }

    /**
     * With extra present, the parsed alert is forced to one button: btnType "1" and a null
     * cancelBtn send showCustomDialog down its single-button branch, and the confirm label is
     * replaced. Without extra, a plain dialog shows changeText and the caller's listener is never
     * invoked.
     */
    private void showOneAlert(Activity activity, CommonDialog.CommonDialogListener dialogListener) {
        if (!TextUtils.isEmpty(extra)) {
            BtsAlertInfo alertInfo = BtsAlertInfo.fromJson(extra);
            alertInfo.btnType = "1";
            alertInfo.cancelBtn = null;
            alertInfo.confirmBtn = ResUtils.getString(R.string.bts_common_dlg_got_it);
            showCustomDialog(activity, this, alertInfo, dialogListener);
        } else {
            final CommonDialog dialog = DialogFactory.createSimple(activity, getContent(),
                    ResUtils.getString(R.string.bts_common_dlg_got_it), true, null);
            dialog.show(StringUtils2.buildTag("push_ok_dialog_", System.currentTimeMillis()));
        }
    }

    /**
     * Server-configured buttons from extra take priority; otherwise a confirm/cancel dialog is
     * built from changeText. The boolean results of both helpers are not used.
     */
    private void showStandardAlert(Activity activity,
                                   CommonDialog.CommonDialogListener dialogListener) {
        if (!TextUtils.isEmpty(extra)) {
            BtsAlertInfo alertInfo = BtsAlertInfo.fromJson(extra);
            showCustomDialog(activity, this, alertInfo, dialogListener);
        } else {
            showConfirmCancelDialog(activity, this, dialogListener);
        }
    }

    /**
     * Returns false without a dialog for a null activity, for empty content, or when building or
     * showing the dialog throws. Both buttons post OrderCanceled when the state counts as
     * canceled, clear the order's notice and forward to dl; only confirm navigates.
     */
    private boolean showConfirmCancelDialog(final Activity activity,
                                            final BtsPsgOrderStatusChangedMsg msg,
                                            final CommonDialog.CommonDialogListener dl) {
        if (activity == null) {
            return false;
        }
        Logger.get().v("BtsPush", LogBuilder.create().append("OrderDialog Push " +
                "AnyTime showConfirmDialog-->").append(msg.show).append(";")
                .append(msg.changeText).toString());
        if (TextUtils.isEmpty(msg.getContent())) {
            Logger.get().d("BtsPush", LogBuilder.create().append("showConfirmDialog error-->")
                    .append(msg).toString());
            return false;
        }
        try {
            String strConfirm = ResUtils.getString(R.string.bts_order_dlg_watch);
            String strCancel = ResUtils.getString(R.string.bts_order_dlg_cancel);

            final CommonDialog dialog = DialogFactory.create(activity, msg.getContent(), strConfirm, strCancel,
                    new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm() {
                            // This map starts empty rather than from getCommonParams, uses the key
                            // orderid, and always puts routeid; msg is this object here, so id and
                            // msg.id are the same value.
                            Map<String, Object> params = new HashMap<>();
                            params.put("orderid", id);
                            params.put("from_source", "170");
                            params.put("role", getRole());
                            params.put("routeid", msg.routeId);
                            if (msg.isoCode != null) {
                                params.put("country_iso_code", msg.isoCode);
                            }
                            Dispatcher.openByRole(AppContextHolder.get(), getRole(), params);
                            if (msg.isOrderCanceled()) {
                                EventBusHelper.get().post(new OrderRouteEvents.OrderCanceled(id));
                            }
                            OrderNoticeHelper.get().clearNotice(msg.id);
                            if (dl != null) {
                                dl.onConfirm();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (msg.isOrderCanceled()) {
                                EventBusHelper.get().post(new OrderRouteEvents.OrderCanceled(id));
                            }
                            OrderNoticeHelper.get().clearNotice(msg.id);
                            if (dl != null) {
                                dl.onCancel();
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

            dialog.show(StringUtils2.buildTag("push_dialog_", System.currentTimeMillis()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills a missing confirm label with the default OK text on the passed alertInfo, then shows
     * one button unless btnType is "2" or a cancel label exists. Example: btnType "1" with
     * cancelBtn null gives one button, while btnType "2" always gives two. Only the two-button
     * confirm opens goUrl, and neither path clears the notice. Returns false for a null activity
     * or a throwing dialog build.
     */
    private boolean showCustomDialog(Activity activity, final BtsPsgOrderStatusChangedMsg msg,
                                     final BtsAlertInfo alertInfo,
                                     final CommonDialog.CommonDialogListener dl) {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(alertInfo.confirmBtn)) {
            alertInfo.confirmBtn = ResUtils.getString(R.string.bts_common_dlg_ok);
        }
        if (!"2".equals(alertInfo.btnType) && TextUtils.isEmpty(alertInfo.cancelBtn)) {
            try {
                CommonDialog dialog = DialogFactory.createSimple(activity, alertInfo.title,
                        alertInfo.message, alertInfo.confirmBtn,
                        new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (!TextUtils.isEmpty(alertInfo.confirmKey)) {
                                    Logger.getTracker().track(alertInfo.confirmKey);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventBusHelper.get().post(new OrderRouteEvents.OrderCanceled(id));
                                }
                                if (dl != null) {
                                    dl.onConfirm();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (!TextUtils.isEmpty(alertInfo.cancelKey)) {
                                    Logger.getTracker().track(alertInfo.cancelKey);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventBusHelper.get().post(new OrderRouteEvents.OrderCanceled(id));
                                }
                                if (dl != null) {
                                    dl.onCancel();
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                dialog.show(StringUtils2.buildTag("push_dialog_", System.currentTimeMillis()));
            } catch (Exception e) {
                Logger.get().e(e);
                return false;
            }
        } else {
            try {
                CommonDialog dialog = DialogFactory.create(activity, alertInfo.title,
                        alertInfo.message, alertInfo.confirmBtn, alertInfo.cancelBtn,
                        new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (!TextUtils.isEmpty(alertInfo.confirmKey)) {
                                    Logger.getTracker().track(alertInfo.confirmKey);
                                }
                                if (!TextUtils.isEmpty(alertInfo.goUrl)) {
                                    Dispatcher.get().openUrl(AppContext.get(), alertInfo.goUrl);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventBusHelper.get().post(new OrderRouteEvents.OrderCanceled(id));
                                }
                                if (dl != null) {
                                    dl.onConfirm();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (!TextUtils.isEmpty(alertInfo.cancelKey)) {
                                    Logger.getTracker().track(alertInfo.cancelKey);
                                }
                                if (msg.isOrderCanceled()) {
                                    EventBusHelper.get().post(new OrderRouteEvents.OrderCanceled(id));
                                }
                                if (dl != null) {
                                    dl.onCancel();
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                dialog.show(StringUtils2.buildTag("push_dialog_", System.currentTimeMillis()));
            } catch (Exception e) {
                Logger.get().e(e);
                return false;
            }
        }
        return true;
    }

    /**
     * id是否是当前操作的订单id
     */
    public boolean isCurrentOrder(String currentOrderId) {
        return (id != null) && TextUtils.equals(currentOrderId, id);
    }

    /**
     * 是否是当前操作的拼车项目
     */
    public boolean isCurrentCarpool(String currentCarpoolId) {
        return carpoolId != null && TextUtils.equals(currentCarpoolId, carpoolId);
    }

    /**
     * Runs the base action first, then hands the push to PushHandler through handleCommon; that
     * boolean result is dropped.
     */
    @Override
    public void executeExtraAction(Context context) {
        super.executeExtraAction(context);
        handleCommon();
    }

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    /**
     * Returns 0 in this class; the method is public and non-final, so a subclass can change the
     * role used by state mapping, routing and the unknown-role check.
     */
    public int getRole() {
        return 0;
    }

    /**
     * initView renders these rich-text fields into the order-info card, and note_infos becomes its
     * tag row.
     */
    public static class OrderInfo implements BtsGsonStruct, Serializable {
        @SerializedName("setup_time_tag")
        public BtsRichInfo setupTimeTag;

        @SerializedName("setup_time_text")
        public BtsRichInfo setupTimeTxt;

        @SerializedName("from_name")
        public BtsRichInfo fromName;

        @SerializedName("to_name")
        public BtsRichInfo toName;

        @SerializedName("note_infos")
        public List<BtsRichInfo> noteInfos;
    }

    /**
     * Passed as-is to BtsNewMatchDialog, and its presence together with showType 1 is what selects
     * the colored dialog.
     */
    public static class ShowContent implements BtsGsonStruct, Serializable {
        @SerializedName("view_tag")
        public String tag;

        @SerializedName("nick")
        public String nick;

        @SerializedName("desc")
        public String desc;
    }
}
