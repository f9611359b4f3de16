/*
 * Abstract base controller for invite detail pages, built on BtsTopController. It stores the
 * invite id in the detail store's state and writes invite and route identifiers as Omega page
 * attributes. When an order appears for this invite, it opens the order detail page and finishes
 * the host. Pre-order actions go through a PreOrderActionDispatcher whose PreOrderStore wraps the
 * same StoreHolder. The class also holds one reusable loading dialog and a Handler for delayed
 * refreshes, and both are released on dismiss or destroy. handleError turns server error numbers
 * into a pay check, an auth dialog, face detection, an alert dialog or a toast, and many overrides
 * call super and then report a tracking event.
 */
package com.didi.carmate.detail.biz;

import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.pay.PayVerifyHelper;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPsgInviteEventMsg;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.action.PreOrderActionDispatcher;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.detail.base.action.ActionPayload;
import com.didi.carmate.detail.net.model.BtsDepartureConfig;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.galrotra.detail.store.PreOrderStore;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.pipe.EventPipe;
import com.didi.galrotra.framework.pipe.PipeEvent;
import com.didi.galrotra.framework.pipe.UrgentEvent;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public abstract class BtsInviteBaseController extends BtsTopController {

    /**
     * Created in the constructor and set to null in onDestroy3, so dispatchAction after destroy
     * returns without doing anything.
     */
    private PreOrderActionDispatcher actionDispatcher;
    /**
     * Created lazily by showLoadingDialog and dropped by dismissLoadingDialog, so at most one
     * progress dialog is held. While it exists, further show calls reuse it and ignore their new
     * message and cancelable values.
     */
    private BtsDialog loadingDialog;
    /**
     * Posts the delayed refresh scheduled in updateViews. onDestroy3 clears its queue so a pending
     * refresh never runs after the page is destroyed.
     */
    private Handler handler = new Handler();

    /**
     * The page attributes are read from the store state at construction, before updateViews has
     * copied in the model's invite id. This class does not put invite_id again after that.
     */
    public BtsInviteBaseController(StoreHolder holder, BtsDetailPageActivity hostActivity) {
        super(holder, hostActivity);
        actionDispatcher = new PreOrderActionDispatcher();
        // The PreOrderStore is built over the same holder as the page, so dispatched actions read
        // and write the page's stores.
        actionDispatcher.setStore(new PreOrderStore(holder));
        OmegaSDK.putPageAttr(getHostActivity(), "invite_id", getDetailStore().getState().arrivalTime);
        OmegaSDK.putPageAttr(getHostActivity(), "passenger_route_id",
                getDetailStore().getState().title);
        OmegaSDK.putPageAttr(getHostActivity(), "driver_route_id",
                getDetailStore().getState().subtitle);
    }

    /**
     * 邀请确认后打开生成的订单并关闭本页, 由各邀请业务实现.
     */
    protected void sendInviteAndFinish(String orderId) {
    }

    @Override
    public void finishPage() {
        // The page closes only when there is no bottom card or the card declines to intercept.
        // Otherwise the card handles the close request itself.
        if (bottomCard == null || !bottomCard.interceptFinish()) {
            super.finishPage();
        }
    }

    @Override
    public void onDestroy3() {
        // Passing a null token to removeCallbacksAndMessages removes every pending runnable and
        // message, including any delayed refresh posted by updateViews.
        super.onDestroy3();
        actionDispatcher = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void updateViews(@Nullable BtsDetailModel model, boolean reload) {
        super.updateViews(model, reload);
        if (model != null) {
            // The invite id is copied into state before the reload tracking below, so the event
            // and later invite-id checks use the model's current id.
            if (model.inviteInfo != null) {
                getDetailStore().getState().arrivalTime = model.inviteInfo.inviteId;
            }
        }

        // Tracking and page attributes are only written on a full reload, not on partial view
        // updates.
        if (reload) {
            OmegaTracker.createEventBuilder("").add("from", getDetailStore().getState().from)
                    .add("", getPageMode())
                    .add("invite_id", getDetailStore().getState().arrivalTime)
                    .add("status", getDetailStore().getLevel())
                    .add("route_d_id", getDetailStore().getState().subtitle)
                    .add("route_p_id", getDetailStore().getState().title)
                    .add("date_id", getDetailStore().getState().oldTitle)
                    .add("order_id", getDetailStore().getOrderId())
                    .report();

            if (model != null) {
                OmegaSDK.putPageAttr(getHostActivity(), "mode_type", model.getMode());
                if (model.orderInfo != null) {
                    OmegaSDK.putPageAttr(getHostActivity(), "carpool",
                            BtsUtils.boolToInt(model.orderInfo.isCarpool));
                    // Reports 1 when the origin and destination city ids differ and 0 when they
                    // match, using BtsUtils.boolToInt.
                    OmegaSDK.putPageAttr(getHostActivity(), "in_or_cross",
                            BtsUtils.boolToInt(model.orderInfo.fromCityId != model.orderInfo.toCityId));
                }
            }

            OmegaSDK.putPageAttr(getHostActivity(), "page_source", getDetailStore().getState().from);
        }

        // Type 257 jumps straight to the order page through f. Otherwise a digits-only
        // delayRefresh schedules one refresh; for example "5" becomes 5000 ms, then
        // requestRefreshViaEvent(orderId, 4). Values such as "-3" or "2.5" fail isDigitsOnly and
        // schedule nothing. Each qualifying updateViews call posts another runnable.
        if (getDetailStore().getType() == 257) {
            f(getDetailStore().getOrderId());
        } else if (getDetailStore().getDetailModel() != null && !TextUtils.isEmpty(getDetailStore().getDetailModel().delayRefresh)
                && TextUtils.isDigitsOnly(getDetailStore().getDetailModel().delayRefresh)) {
            LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                    .append("delay refresh ")
                    .append(getDetailStore().getDetailModel().delayRefresh)
                    .append("")
                    .toString());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The order id is read when the runnable fires, not when it was posted.
                    requestRefreshViaEvent(getDetailStore().getOrderId(), 4);
                }
            }, ParseUtils.toInt(getDetailStore().getDetailModel().delayRefresh) * 1000);
        }
    }

    @Override
    protected void showOperateDialog() {

        // Without a host activity there is no context to obtain an EventPipe from.
        if (getHostActivity() == null) {
            return;
        }

        EventPipe eventPipe = EventPipe.obtain(getHostActivity(), 2);
        // The operate-data callback is queued first and the onClosed event after it, so both go
        // through the same pipe in that order.
        if (eventPipe != null && getDetailStore().getDetailModel() != null) {
            eventPipe.addEvent(createOperateCallback(getDetailStore().getDetailModel().operateData))
                    .addEvent(onClosed());
        }

    }

    /**
     * Returns a placeholder UrgentEvent unless pageMode is 7 or 9, the store type is 255 and a
     * model exists. In that case it returns commonController's callback for the model's guide
     * list.
     */
    private PipeEvent onClosed() {
        PipeEvent event = new UrgentEvent();
        if (pageMode == 7 || pageMode == 9) {
            if (getDetailStore().getType() == 255) {
                BtsDetailModel model = getDetailStore().getDetailModel();
                if (model != null) {
                    event = commonController.createOperateCallback(model.guideList);
                }
            }
        }
        return event;
    }

    @Override
    public void onOrderStatusEvent(BtsOrderStatusChangedMsg message) {
        super.onOrderStatusEvent(message);
        // Only invite pages react: a missing message, model or inviteInfo ends the handler after
        // super has run.
        if (message == null || getDetailStore().getDetailModel() == null ||
                getDetailStore().getDetailModel().inviteInfo == null) {
            return;
        }

        // Requires an order id and an order state other than 0, 10 or 11.
        if (!TextUtils.isEmpty(message.orderId)
                && message.getOrderState() != 0
                && message.getOrderState() != 10
                && message.getOrderState() != 11) {
            // Two ways to match. The message's invite id equals the stored invite id, or the
            // message's order id or original order id equals the current order id. Either match
            // opens the page for the message's order id.
            if (!TextUtils.isEmpty(message.inviteId)
                    && message.inviteId.equals(getDetailStore().getState().arrivalTime)) {
                f(message.orderId);
            } else if (message.orderId.equals(getDetailStore().getOrderId())
                    || TextUtils.equals(getDetailStore().getOrderId(), message.oriOrderId)) {
                f(message.orderId);
            }
        }
    }

    /**
     * Opens the order detail page for orderId and finishes the host so going back does not return
     * to the invite page. Role 1 targets 2 and any other role targets 1. The date id, route id and
     * order source come from oldTitle, subtitle and type in the detail store's state.
     */
    protected void f(String orderId) {
        BtsDetailLauncher.Builder builder = new BtsDetailLauncher.Builder(getHostActivity());
        if (getRole() == 1) {
            builder.setTarget(2);
        } else {
            builder.setTarget(1);
        }
        builder.setDateId(getDetailStore().getState().oldTitle)
                .setRouteId(getDetailStore().getState().subtitle)
                .setOrderId(orderId)
                .setOrderFrom(getDetailStore().getState().type)
                .build()
                .launch();

        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    /**
     * Logs the action type before handing the payload to the dispatcher. Null payloads are
     * ignored.
     */
    protected void dispatchAction(ActionPayload payload) {
        if (actionDispatcher == null || payload == null) {
            return;
        }
        LogUtils2.info("BtsDetail",
                ReusableStringBuilder.getInstance()
                        .append("Invite, dispatch action=")
                        .append(payload.type)
                        .toString());
        actionDispatcher.handle(payload);
    }

    @Nullable
    protected <D> D getActionData() {
        // D is inferred from the caller's assignment. The method returns null when the dispatcher
        // has no store.
        return actionDispatcher.getStore() != null ? actionDispatcher.getStore().getData() : null;
    }

    protected void showLoading(@Nullable String msg) {
        // The dialog is not cancelable and uses the default tag.
        showLoadingDialog(msg, false, null);
    }

    protected void showLoadingDialog(@Nullable String msg, boolean cancelable, @Nullable String tag) {
        if (getHostActivity() == null) {
            return;
        }

        // An empty or null message falls back to the common loading-data string. The message only
        // applies when the dialog is first created.
        if (loadingDialog == null) {
            loadingDialog = BtsDialogFactory.showProgressDialog(getHostActivity(),
                    TextUtils.isEmpty(msg) ? ResourceStrings.getString2(R.string.bts_common_loading_data)
                            : msg, cancelable);
        }

        // An empty tag falls back to "loading_dlg", so showLoading calls share one tag.
        loadingDialog.show(TextUtils.isEmpty(tag) ? "loading_dlg" : tag);
    }

    protected void dismissLoadingDialog() {
        if (getHostActivity() == null || loadingDialog == null) {
            return;
        }

        // The dismiss goes through the host's controller. Clearing the reference makes the next
        // showLoadingDialog create a fresh dialog with its own message and cancelable flag.
        loadingDialog.dismissWhenReady(getHostActivity().getController());
        loadingDialog = null;
    }

    @Override
    public void handleUserAction(@NonNull BtsDetailModel.UserAction action) {
        super.handleUserAction(action);
        if (action == null) {
            return;
        }

        // Only the "cancel" action is handled here: it reports a tracking event, then asks for
        // confirmation when the action carries an alert message. With no alert it calls
        // reloadDetail directly.
        if (TextUtils.equals(action.type, "cancel")) {
            OmegaTracker.createEventBuilder("beat_*_seativt_ivt_cancel_ck")
                    .add("", getPageMode())
                    .add("from", getDetailStore().getState().from)
                    .add("invite_id", getDetailStore().getState().arrivalTime)
                    .add("route_d_id", getDetailStore().getState().subtitle)
                    .add("order_id", getDetailStore().getOrderId())
                    .setRole(getRole())
                    .report();

            if (action.alert != null && !TextUtils.isEmpty(action.alert.message)) {
                final BtsAlertInfo info = action.alert;
                if (TextUtils.isEmpty(info.message) || getHostActivity() == null) {
                    return;
                }

                BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                        info.message,
                        info.confirmBtn,
                        info.cancelBtn,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                // reloadDetail in this class only shows the loading dialog;
                                // subclasses override it to do the actual work.
                                reloadDetail();
                            }

                            @Override
                            public void onNegative() {
                                /* no-op*/
                            }
                        })
                        .show("invite_cancle_dlg");
            } else {
                reloadDetail();
            }
        }
    }

    @Override
    public boolean onMoreMenuItemClick(@NonNull BtsMenuModel.Item item) {
        // super runs first. Its consumed flag only decides whether the type-3 handling below runs.
        // A missing host or model returns false even when super consumed the item.
        boolean consumed = super.onMoreMenuItemClick(item);

        if (getHostActivity() == null || getDetailStore().getDetailModel() == null) {
            return false;
        }

        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("text", item.msg)
                .report();

        // Type 3 opens the model's confirmInfo dialog when super did not consume the item. It
        // returns true even when the message is empty and no dialog appears.
        if (!consumed && item.type == 3
                && getDetailStore().getDetailModel().confirmInfo != null) {
            final BtsAlertInfo info = getDetailStore().getDetailModel().confirmInfo;
            if (!TextUtils.isEmpty(info.message)) {
                BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                        info.message,
                        info.confirmBtn,
                        info.cancelBtn,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                reloadDetail();
                            }

                            @Override
                            public void onNegative() {
                                /* no-op*/
                            }
                        })
                        .show("invite_cancle_dlg");
            }
            return true;
        }

        return false;
    }

    /**
     * Hook for subclasses. This base version only shows the default loading dialog.
     */
    protected void reloadDetail() {
        showLoading(null);
    }

    /**
     * Called from handleError's alert dialog when the error object is a BtsInviteResult with
     * non-empty confirmParams and the alert has no goUrl.
     */
    protected void onInviteConfirm(String params) {
        /* no-op*/
    }

    protected void handleError(BtsBaseObject obj) {
        if (obj == null || getHostActivity() == null) {
            return;
        }

        // Error 90001 starts pay verification and 20006 shows an auth dialog that opens the auth
        // page. 20012 starts face detection with the object's faceData. Any other number goes to
        // the alert-or-toast path.
        switch (obj.errNo) {
            case 90001: {
                PayVerifyHelper.verifyPay(getHostActivity());
                break;
            }
            case 20006: {
                BtsDialogFactory.showTwoButtonDialog(getHostActivity(), ResourceStrings.getString2(R.string.bts_order_auth_tips),
                        ResourceStrings.getString2(R.string.bts_order_auth_ok), ResourceStrings.getString2(R.string.bts_order_auth_cancel),
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                H5Utils.openAuthPage(getHostActivity(), null, "", 10);
                            }

                            @Override
                            public void onNegative() {
                                /* no-op*/
                            }
                        })
                        .show("driver_auth");
                break;
            }
            case 20012: {
                BtsFaceDetectStore.getInstance().startFaceDetect(getHostActivity(),
                        null, -1, obj.faceData);
                break;
            }
            default: {
                // The dialog is shown only for a BtsBaseAlertInfoObject whose alertInfo has a
                // message. Its break skips the toast, and every other case falls through to the
                // toast with errMsg.
                if (obj instanceof BtsBaseAlertInfoObject) {
                    final BtsBaseAlertInfoObject alertObj = (BtsBaseAlertInfoObject) obj;
                    if (alertObj.alertInfo != null && !TextUtils.isEmpty(alertObj.alertInfo.message)) {
                        if (getHostActivity() == null) {
                            return;
                        }
                        // With refresh set, the page state becomes 4 and the bottom card is
                        // dismissed before the dialog shows.
                        if (alertObj.alertInfo.refresh) {
                            setPageState(4);
                            dismissBottomCard();
                        }
                        BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                                alertObj.alertInfo.message,
                                alertObj.alertInfo.confirmBtn,
                                alertObj.alertInfo.cancelBtn,
                                new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {
                                        // A non-empty goUrl takes priority and is opened through
                                        // DispatchRouter. Invite confirmation only happens when
                                        // there is no goUrl.
                                        if (!TextUtils.isEmpty(alertObj.alertInfo.goUrl)) {
                                            DispatchRouter.getInstance().openUrl(getHostActivity(), alertObj.alertInfo.goUrl);
                                        } else if (obj instanceof BtsInviteResult) {
                                            BtsInviteResult result = (BtsInviteResult) obj;
                                            if (!TextUtils.isEmpty(result.confirmParams)) {
                                                onInviteConfirm(result.confirmParams);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        /* no-op*/
                                    }
                                })
                                .show(obj.errNo + "");
                        break;
                    }
                }

                // Reached for every unmatched error number without a usable alert. It shows the
                // server's errMsg as a short toast.
                ToastHelper.showShortInfo(getHostActivity(), obj.errMsg);
                break;
            }
        }
    }

    @Subscriber(tag = "event_psg_invite")
    @Keep
    public void onInviteEvent(BtsPsgInviteEventMsg event) {
        // Acts only when both ids are non-empty and equal. A matching invite event sets page state
        // 4, and other invites' events are ignored.
        if (event != null && !TextUtils.isEmpty(getDetailStore().getState().arrivalTime)
                && !TextUtils.isEmpty(event.inviteId) && event.inviteId.equals(getDetailStore().getState().arrivalTime)) {
            setPageState(4);
        }
    }

    /**
     * Builds the non-detail picker listing 1 to maxSeat. For example, maxSeat 3 gives numbers [1,
     * 2, 3] and a subtitle formatted with 3. maxSeat 0 gives an empty list, and config.number must
     * be non-null.
     */
    protected PsgNumPickerModel buildPassengerPicker(@NonNull BtsDepartureConfig config) {

        PsgNumPickerModel model = new PsgNumPickerModel();
        model.detailMode = false;
        model.labelRes = R.string.bts_passenger_count;
        model.title = ResourceStrings.getString2(R.string.bts_passenger_number_title);

        // The max-seat hint is added only below 4 seats. With 4 or more, no subtitle is set.
        if (config.number.maxSeat < 4) {
            model.subtitle = String.format(ResourceStrings.getString2(R.string.bts_passenger_number_max_tip2),
                    config.number.maxSeat);
        }

        // showSeat becomes the picker's initial total; it is not checked against maxSeat.
        model.totalNumber = config.number.showSeat;
        model.numbers = new ArrayList<>();
        for (int i = 1; i <= config.number.maxSeat; i++) {
            model.numbers.add(i);
        }

        return model;
    }

    /**
     * Builds the detail-mode picker. Unlike buildPassengerPicker, it does not fill numbers; items
     * come from passengerNumInfo.numbersDetail, or stay unset when no info is given.
     */
    protected PsgNumPickerModel buildPassengerPickerWithInfo(BtsDepartureConfig config,
                                                             @Nullable BtsPassengerNumInfo passengerNumInfo) {

        PsgNumPickerModel model = new PsgNumPickerModel();
        model.detailMode = true;
        model.title = ResourceStrings.getString2(R.string.bts_passenger_number_title);
        model.confirmText = ResourceStrings.getString2(R.string.confirm);

        if (config.number.maxSeat < 4) {
            model.subtitle = String.format(ResourceStrings.getString2(R.string.bts_passenger_number_max_tip2),
                    config.number.maxSeat);
        }

        if (passengerNumInfo != null) {
            model.numberItems = passengerNumInfo.numbersDetail;
            model.maxNumber = passengerNumInfo.maxNumber;
            model.maxNumAlert = passengerNumInfo.maxNumAlert;
            // A server subtitle with a non-empty message replaces the max-seat hint set above.
            if (passengerNumInfo.subTitle != null &&
                    !TextUtils.isEmpty(passengerNumInfo.subTitle.message)) {
                model.subtitle = new RichInfoText(passengerNumInfo.subTitle);
            }
        } else {
            // Without server info, the max comes from the dynamic config
            // "bts_publish_city_config"/"passenger_create_num_max", defaulting to 4.
            model.maxNumber = BtsDynamicConfig.getInstance().getValue("bts_publish_city_config", "passenger_create_num_max", 4);
        }

        return model;
    }

    @Override
    public void onConfirmClick(String params) {
        super.onConfirmClick(params);
        // The "mode" key is filled with the city id here and in the tracking events below.
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("from", getDetailStore().getState().from)
                .add("status", getDetailStore().getLevel())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("route_d_id", getDetailStore().getState().subtitle)
                .add("route_p_id", getDetailStore().getState().title)
                .add("order_id", getDetailStore().getOrderId())
                .add("mode", getDetailStore().getCityId())
                .report();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Skips tracking when there is no model or user info, because the event needs the user id.
        if (getDetailStore().getDetailModel() == null ||
                getDetailStore().getDetailModel().userInfo == null) {
            return;
        }
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .add("user_id", getDetailStore().getDetailModel().userInfo.id)
                .report();
    }

    @Override
    public boolean checkImPermission(boolean isEnterChatPage) {
        // The event is reported before delegating, and the return value is always super's result.
        // "native" is 1 while the map is showing.
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .add("native", isMapShowing() ? 1 : 0)
                .add("", isEnterChatPage ? 1 : 0)
                .report();
        return super.checkImPermission(isEnterChatPage);
    }

    @Override
    public void setCallPermission(boolean isCallPhone) {
        super.setCallPermission(isCallPhone);
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .add("native", isMapShowing() ? 1 : 0)
                .add("", isCallPhone ? 1 : 0)
                .report();
    }

    @Override
    public void onLatitudeChanged(double lat) {
        super.onLatitudeChanged(lat);
        // Type 2 marks a latitude change; the longitude handler below reports type 1.
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .add("type", 2).report();
    }

    @Override
    public void onLongitudeChanged(double lng) {
        super.onLongitudeChanged(lng);
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .add("type", 1)
                .report();
    }

    @Override
    public void onRelocateRequested() {
        super.onRelocateRequested();
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .report();
    }

    @Override
    public void onRouteResetRequested() {
        super.onRouteResetRequested();
        // Route reset and zoom use novaOrderId instead of the regular order id.
        OmegaTracker.createEventBuilder("beat_p_nova_detil_on_ck")
                .add("order_id", getDetailStore().getState().novaOrderId)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .report();
    }

    @Override
    public void onZoomRequested() {
        super.onZoomRequested();
        OmegaTracker.createEventBuilder("beat_p_nova_detil_off_ck")
                .add("order_id", getDetailStore().getState().novaOrderId)
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .report();
    }

    @Override
    public void onNaviTypeIndexChanged(BtsNaviTypeModel model, int index) {
        super.onNaviTypeIndexChanged(model, index);
        OmegaTracker.createEventBuilder("beat_*_x_ivt_native_ck")
                .add("", getPageMode())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("status", getDetailStore().getLevel())
                .add("map", model.appId)
                .add("", index == 0 ? 1 : 2)
                .add("mode", getDetailStore().getCityId())
                .setRole(getRole())
                .report();
    }

    @Override
    public void onElementsRefresh() {
        // Only role 0 reports; other roles do nothing here.
        if (getRole() == 0) {
            OmegaTracker.createEventBuilder("beat_p_seativt_map_corrct_ck")
                    .add("order_id", getDetailStore().getOrderId())
                    .add("status", getDetailStore().getLevel())
                    .add("mode", getDetailStore().getCityId())
                    .report();
        }
    }

    @Override
    public void updateContactState(boolean onCallPermission, boolean onImPermission) {
        // Call and IM gives 3, call only gives 4, IM only gives 1, and neither gives 2.
        int type;
        if (onCallPermission) {
            type = onImPermission ? 3 : 4;
        } else {
            type = onImPermission ? 1 : 2;
        }
        OmegaTracker.createEventBuilder("beat_p_x_ivt_odrcard_ck")
                .add("", getPageMode())
                .add("status", getDetailStore().getLevel())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("mode", getDetailStore().getCityId())
                .add("type", type)
                .report();
    }

    @Override
    public void showFailMessage(String failMessage) {
        // Only reports a tracking event; failMessage is not shown by this override.
        OmegaTracker.createEventBuilder("beat_p_x_ivt_carinfo_ck")
                .add("status", getDetailStore().getLevel())
                .add("mode", getDetailStore().getCityId())
                .add("", getPageMode())
                .report();
    }

    @Override
    public void showBottomTip(String bottomTip) {
        // Only reports a tracking event; bottomTip is not displayed by this override.
        OmegaTracker.createEventBuilder("").add("", getPageMode())
                .add("status", getDetailStore().getLevel())
                .add("invite_id", getDetailStore().getState().arrivalTime)
                .add("mode", getDetailStore().getCityId())
                .report();
    }
}
