/*
 * Drives one order's detail page on top of BtsOrderBaseController, reading all order data from
 * getDetailStore() and the host activity from getHostActivity(). Bottom-button clicks, user
 * actions and carpooler taps send OmegaTracker events and branch into confirming arrival, boarding
 * with payment or offline payment, adding to the price, or the close flow. Network work goes
 * through RpcManager with LoadingCallback wrappers, and results are applied by calling
 * setPageState with a state number. Guide dialogs are queued on an EventPipe, and two event-bus
 * subscribers react to messages only when their orderId matches the stored order.
 */
package com.didi.galrotra.detail.biz;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.galrotra.common.net.anticheat.LoadingCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.pay.BtsPayController;
import com.didi.galrotra.common.pay.PayVerifyHelper;
import com.didi.carmate.common.push.model.BtsSctxEtaUpdateMsg;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.common.widget.AddPriceDialog;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.detail.net.request.BtsPsgConfirmArriveRequest;
import com.didi.galrotra.detail.net.request.BtsUnderLinePayRequest;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.carmate.detail.view.widget.CarpoolerInfoDialog;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.pipe.EventPipe;
import com.didi.galrotra.framework.pipe.PipeEvent;
import com.didi.galrotra.framework.pipe.UrgentEvent;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;

import org.simple.eventbus.Subscriber;

/**
 * Adds tracking, request flows and dialogs to the base controller's hooks, and calls super first
 * in each override so the base behaviour still runs.
 */
public class BtsOrderPassengerController extends BtsOrderBaseController {
    /**
     * The 0 returned here is the second argument that onConfirmClick passes to
     * OrderStatusUtils.normalizeStatus.
     */
    @Override
    public int getStatusCode() {
        return 0;
    }

    public BtsOrderPassengerController(final StoreHolder storeHolder, BtsDetailPageActivity activity) {
        super(storeHolder, activity);
    }

    /**
     * Tracking values come from the detail store, not from the model argument, which is only
     * handed to super.
     */
    @Override
    protected void updateViews(@Nullable BtsDetailModel model, boolean isNew) {
        super.updateViews(model, isNew);
        // The exposure event is sent only when isNew is true, so repeated refreshes of the same
        // page do not send it again.
        if (isNew) {
            OmegaTracker.createEventBuilder("beat_p_x_order_x_sw")
                    .putParam("from", getDetailStore().getState().from)
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getStatus())
                    .putParam("mode", getDetailStore().getCityId())
                    .send();
        }
    }

    @Override
    public void onConfirmClick(String confirmType) {
        super.onConfirmClick(confirmType);
        // The builder is created before the model check, so when the detail model is null the
        // method returns and no click event is sent.
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_x_order_bottom_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("mode", getDetailStore().getCityId())
                .putParam("status", getDetailStore().getStatus());
        if (getDetailStore().getDetailModel() == null) {
            return;
        }
        // A missing orderInfo maps to -1, which is then normalized like any other raw status.
        int status = getDetailStore().getDetailModel().orderInfo != null ? getDetailStore().getDetailModel().orderInfo.status : -1;
        // Only normalized values 22, 23 and 12 set an "op" parameter; any other value still sends
        // the event, just without "op".
        switch (OrderStatusUtils.normalizeStatus(status, getStatusCode())) {
            case 22:
                openOneAlarm();
                builder.putParam("op", 1);
                break;
            case 23:
                // Passing false lets confirmSent2 show the server-provided confirmation dialog
                // first when one is configured.
                confirmSent2(false);
                builder.putParam("op", 2);
                break;
            case 12:
                onClosed();
                // The op value is chosen after onClosed() runs: 3 when the model's cancelAlert has
                // buttonType 1, otherwise 4 (including when cancelAlert is null).
                if (getDetailStore().getDetailModel().cancelAlert != null
                        && getDetailStore().getDetailModel().cancelAlert.buttonType == 1) {
                    builder.putParam("op", 3);
                } else {
                    builder.putParam("op", 4);
                }
                break;
        }
        builder.send();
    }

    @Override
    public void handleUserAction(@NonNull BtsDetailModel.UserAction action) {
        super.handleUserAction(action);
        // Only the "increase" action type is handled here; other types are left to super.
        if (TextUtils.equals(action.type, "increase")) {
            // The dialog opens only when the action is enabled and an addPriceConfig exists, but
            // the fee-click event below is sent either way, with op 1 for enabled and 0 for
            // disabled.
            if (action.enable && getDetailStore().getDetailModel() != null
                    && getDetailStore().getDetailModel().addPriceConfig != null) {
                showAddPriceDialog(getDetailStore().getDetailModel().addPriceConfig);
            }
            OmegaTracker.createEventBuilder("beat_p_x_order_fee_ck")
                    .putParam("order_id", getDetailStore().getOrderId())
                    .putParam("status", getDetailStore().getStatus())
                    .putParam("mode", getDetailStore().getCityId())
                    .putParam("native", isMapShowing() ? 1 : 0)
                    .putParam("op", action.enable ? 1 : 0)
                    .send();
        }
    }

    @Override
    public void showCarpooler(@NonNull BtsDetailModel.Carpooler carpooler) {
        super.showCarpooler(carpooler);
        // A new dialog instance is built on every tap.
        CarpoolerInfoDialog dialog = new CarpoolerInfoDialog();
        dialog.show(carpooler, getHostActivity());
        OmegaTracker.createEventBuilder("beat_p_x_order_psg_ck")
                .putParam("order_id", getDetailStore().getOrderId())
                .putParam("status", getDetailStore().getStatus())
                .putParam("mode", getDetailStore().getCityId())
                .putParam("passenger_id", carpooler.userId)
                .send();
    }

    /**
     * 确认到达
     */
    private void confirmSent2(final boolean force) {
        // Two-step flow: called with force=false, it shows the confirmation dialog if
        // psngerConfirmInfo has a message; the positive button calls it again with force=true,
        // which skips the dialog and sends the request.
        LogUtils2.info("BtsDetail", "psnger order. confirmSent(), force=" + force);
        // Both the model and the host activity are required, because the dialog and the loading
        // callback both need the activity.
        if (getDetailStore().getDetailModel() == null || getHostActivity() == null) {
            return;
        }
        // With no psngerConfirmInfo or an empty message, the request is sent at once even when
        // force is false.
        if (!force && getDetailStore().getDetailModel().psngerConfirmInfo != null
                && !TextUtils.isEmpty(getDetailStore().getDetailModel().psngerConfirmInfo.message)) {
            String message = getDetailStore().getDetailModel().psngerConfirmInfo.message;
            String confirmBtn = getDetailStore().getDetailModel().psngerConfirmInfo.confirmBtn;
            String cancelBtn = getDetailStore().getDetailModel().psngerConfirmInfo.cancelBtn;
            BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(getHostActivity(), message, confirmBtn,
                    cancelBtn, new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            confirmSent2(true);
                        }

                        // Dismissing with the negative button sends nothing, so the order stays
                        // unconfirmed.
                        @Override
                        public void onNegative() {

                        }
                    });
            dialog.show("confirm_ongoing");
            return;
        }
        BtsPsgConfirmArriveRequest req = new BtsPsgConfirmArriveRequest(getDetailStore().getOrderId());
        // The request's ISO code is filled from the store state's cityName field.
        req.setIsoCode(getDetailStore().getState().cityName);
        ResponseCallbackAdapter<BtsBaseAlertInfoObject> callback = new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(
                new LoadingCallback<BtsBaseAlertInfoObject>(
                        getHostActivity(),
                        ResourceStrings.getString2(R.string.bts_order_psnger_confirm_sent),
                        "psg_cfm_sent_ld"
                ) {
                    @Override
                    public void onSuccess(@Nullable BtsBaseAlertInfoObject response) {
                        // Page state 6 is applied on success before the platform report is sent.
                        setPageState(6);

                        FrameworkServiceCache.loadImpl(PlatformService.class).reportAlways(
                                String.valueOf(259),
                                2,
                                "bts_p_confirm_arrive",
                                ReusableStringBuilder.getInstance().append("orderId=").append(getDetailStore().getOrderId()).toString()
                        );
                    }

                    @Override
                    public void onFailure(@Nullable BtsBaseAlertInfoObject response) {
                        // The host may have gone away while the request was in flight, so no
                        // dialog is shown then.
                        if (getHostActivity() == null) {
                            return;
                        }
                        // A server alertInfo takes priority; otherwise a null response shows the
                        // no-network tip and a non-null one shows its errMsg.
                        if (response != null && response.alertInfo != null) {
                            showAlertDialog(response.alertInfo);
                        } else {
                            String content = response == null ?
                                    ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2) : response.errMsg;
                            BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(
                                    getHostActivity(),
                                    content,
                                    ResourceStrings.getString2(R.string.bts_common_dlg_ok),
                                    ResourceStrings.getString2(R.string.bts_common_text_back),
                                    new BtsDialog.DialogActionListener() {
                                        @Override
                                        public void onPositive() {
                                            // Only the positive button refreshes the page, by
                                            // applying state 1; the back button just closes the
                                            // dialog.
                                            setPageState(1);
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    });
                            dialog.show("confirm_arrive");
                        }
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // Transport errors show a short toast with the message as given, with no
                        // fallback text.
                        ToastHelper.showShortError(getHostActivity(), msg);
                    }
                }
        ) {
        };
        RpcManager.getInstance().executeRequest(req, callback);
    }

    /**
     * 确认上车并支付
     */
    private void openOneAlarm() {
        LogUtils2.info("BtsDetail", "psnger order. TAKE and PAY.");
        // A Taiwan country code goes to the offline payment request; every other code starts
        // online payment with type 1 and no price detail.
        if (CountryManager2.isTaiwanCode(getDetailStore().getCountryCode())) {
            share();
        } else {
            startPay(1, null);
        }
        // The report is sent right after either branch is started, not from the payment result.
        FrameworkServiceCache.loadImpl(PlatformService.class).reportAuto(
                String.valueOf(259),
                2,
                "bts_p_confirm_aboard",
                ReusableStringBuilder.getInstance().append("orderId=").append(getDetailStore().getOrderId()).toString()
        );
    }

    /**
     * 线下支付
     */
    private void share() {
        BtsUnderLinePayRequest request = new BtsUnderLinePayRequest(getDetailStore().getOrderId());
        request.setIsoCode(getDetailStore().getState().cityName);
        ResponseCallbackAdapter<BtsBaseObject> callback = new ResponseCallbackAdapter<BtsBaseObject>(
                new LoadingCallback<BtsBaseObject>(
                        getHostActivity(),
                        ResourceStrings.getString2(R.string.bts_order_psnger_confirm_sent),
                        "psg_cfm_geton"
                ) {
                    @Override
                    public void onSuccess(@Nullable BtsBaseObject response) {
                        // Success applies page state 4.
                        setPageState(4);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // An empty message is replaced with a generic tip string, so the dialog
                        // never shows blank text.
                        if (TextUtils.isEmpty(msg)) {
                            msg = ResourceStrings.getString2(R.string.bts_setvice_wander_tip);
                        }
                        // A null listener means the single button only closes the dialog.
                        BtsDialog btsDialog = BtsDialogFactory.showOneButtonDialog(
                                getHostActivity(), msg, ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it), null);
                        btsDialog.show("payUnderLine");
                    }

                    @Override
                    public void onFailure(@Nullable BtsBaseObject response) {
                        // Failures reuse onError: with a response, its errNo and errMsg are
                        // passed; without one, -1 and null are passed, so the generic tip is
                        // shown.
                        if (response != null) {
                            onError(response.errNo, response.errMsg);
                        } else {
                            onError(-1, null);
                        }
                    }
                }) {
        };
        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * Launch AddPriceDialog
     */
    private void showAddPriceDialog(BtsAddPriceConfig config) {
        LogUtils2.info("BtsDetail", "psnger order. ADD PRICE clk.");
        // The dialog needs the host activity, a config and a non-empty order id; if any is missing
        // nothing opens and nothing is logged beyond the line above.
        if (getHostActivity() == null || config == null || TextUtils.isEmpty(getDetailStore().getOrderId())) {
            return;
        }
        AddPriceDialog dialog = new AddPriceDialog(getHostActivity(), getDetailStore().getOrderId(), config);
        dialog.setDismissListener(new AddPriceDialog.AddPriceDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the dialog sends a close event however it was closed.
                OmegaTracker.createEventBuilder("beat_p_drv_custm_clse_ck")
                        .send();
            }
        });
        dialog.setResultListener(new AddPriceDialog.AddPriceResultListener() {
            @Override
            public void onResult(BtsOrderAddPriceResult result) {
                // A null result is ignored; a result with priceDetail starts payment type 2 with
                // that detail, and one without it refreshes the page via state 1.
                if (result != null) {
                    if(result.priceDetail != null) {
                        startPay(2, result.priceDetail);
                    } else {
                        setPageState(1);
                    }
                }
            }

            // Status changes from the dialog are not acted on.
            @Override
            public void onStatusChanged(int status) {

            }
        });
        dialog.show();
    }

    /**
     * 显示操作文案弹框
     */
    @Override
    protected void showOperateDialog() {
        if (getHostActivity() == null) {
            return;
        }
        // The pipe is obtained with the number 3, and the three events are added in order: operate
        // data, the pilot alert guide, then the map guide state holder.
        EventPipe pipe = EventPipe.obtain(getHostActivity(), 3);
        // When the pipe or the detail model is null, nothing is queued.
        if (pipe != null && getDetailStore().getDetailModel() != null) {
            pipe.addEvent(createOperateCallback(getDetailStore().getDetailModel().operateData))
                    .addEvent(showEmergencyContactGuide())
                    .addEvent(getMapController().createGuideStateHolder());
        }
    }

    /**
     * pilotAlert 有内容时弹框提示
     */
    private PipeEvent showEmergencyContactGuide() {
        // A plain UrgentEvent is returned when there is no model or no alert message, so the
        // caller's chain of addEvent calls always receives an event object.
        if (getDetailStore().getDetailModel() == null) {
            return new UrgentEvent();
        }
        // The alert is captured as final so the dialog callbacks read the same object later, even
        // if the store's model changes.
        final BtsAlertInfo alert = getDetailStore().getDetailModel().pilotAlert;
        if (alert == null || TextUtils.isEmpty(alert.message)) {
            return new UrgentEvent();
        }
        return new PipeEvent() {
            @Override
            public int getPriority() {
                // This event reports priority 1 to the pipe.
                return 1;
            }

            @Override
            public void execute() {
                if (getHostActivity() == null) {
                    return;
                }
                final BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(getHostActivity(),
                        alert.message,
                        alert.confirmBtn,
                        alert.cancelBtn,
                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                // btnType "1" opens the pilot page, "2" finishes the page, and any
                                // other value only closes the dialog.
                                if ("1".equals(alert.btnType)) {
                                    commonController.openPilotPage();
                                } else if ("2".equals(alert.btnType)) {
                                    commonController.finishPage();
                                }
                                // Both buttons call notifyFinished after their action so the pipe
                                // knows this event has completed.
                                notifyFinished();
                            }

                            @Override
                            public void onNegative() {
                                notifyFinished();
                            }
                        });
                dialog.show("pilot_alert");
            }
        };
    }

    @Subscriber(tag = "sctx_eta_update_request")
    @Keep
    public void onPeerDataRequest(BtsSctxEtaUpdateMsg event) {
        if (event == null) {
            return;
        }
        // Messages for other orders are ignored; a match refreshes the page by applying state 1.
        if (TextUtils.equals(event.orderId, getDetailStore().getOrderId())) {
            setPageState(1);
        }
    }

    @Subscriber(tag = "event_pay_underline")
    @Keep
    public void doPayUnderline(BtsPayController.UnderLineEvent event) {
        if (event == null) {
            return;
        }
        // Events for other orders are ignored, as are matching events whose errno is neither code
        // below.
        if (TextUtils.equals(event.orderId, getDetailStore().getOrderId())) {
            // Error 1101080 opens the bind-card dialog with the event's message, and an empty
            // message is passed through as is.
            if (event.errno == 1101080) {
                PayVerifyHelper.showBindCardDialog(getHostActivity(), event.errorMsg);
            } else if (!TextUtils.isEmpty(event.errorMsg) &&
                    event.errno == 1101079) {
                BtsDialog btsDialog = BtsDialogFactory.showOneButtonDialog(
                        getHostActivity(), event.errorMsg, ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it),

                        new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                share();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                btsDialog.show("gopayUnderLine");
            }
        }
    }
}
