/*
 * Shows a payment panel for an order, with a title, fee details, selectable pay channels and a pay
 * button, and drives one payment from start to final result. A button press (doPay) or
 * startPayWithDialog sends a prepay or preauth request chosen by payMode. The response launches
 * WeChat, Alipay or a bank-card screen, and a paid outcome leads to confirmPaySuccess, which hands
 * a pay id to the shared BtsPayController for polling. The controller reports back through the
 * PayCallback methods, and results reach the caller through PayStateListener. Fields such as
 * payMode, requestTime, prePayParam and preauth carry state between these asynchronous steps, so
 * payInfo must be set before bindData or a payment can work.
 */
package com.didi.galrotra.common.pay.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.pay.BtsBankCardPayActivity;
import com.didi.galrotra.common.pay.BtsPayController;
import com.didi.galrotra.common.pay.PayHolder;
import com.didi.carmate.common.pay.alipay.AlipayHelper;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.pay.model.BtsPreauth;
import com.didi.galrotra.common.pay.model.PayChannelConverter;
import com.didi.carmate.common.pay.request.BtsPayPreAuthRequest;
import com.didi.carmate.common.pay.request.BtsPayRequest;
import com.didi.carmate.common.pay.wechat.WeChatPayer;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.api.pay.PayService;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.didi.carmate.common.pay.view.BtsOrderPayTypeView;
import com.didi.carmate.common.pay.view.BtsPayInfoDetailView;
import com.didi.carmate.common.pay.view.BtsPayTypeItemView;

public class BtsPayInfoView extends LinearLayout implements BtsPayController.PayCallback {
    /**
     * Values for payMode; doPay and confirmPaySuccess compare against them, in doPay as the
     * literals 1, 2, 4, 5 and 6.
     */
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_TOTAL_PRICE = 2;
    public static final int TYPE_NO_PRICE = 4;
    public static final int TYPE_PREAUTH = 5;
    public static final int TYPE_ROUTE = 6;
    /**
     * Selects which request doPay sends. confirmPaySuccess overwrites TYPE_ROUTE with
     * TYPE_NO_PRICE or TYPE_PREAUTH, and that value stays for later calls.
     */
    private int payMode = 0;
    private String orderId;
    private BtsPayInfo payInfo;
    private BtsPrePayParam prePayParam;
    private BtsPreauth preauth;
    /**
     * Request timestamp in seconds, kept across retries until dismissLoading resets it to 0, so
     * repeated presses within one attempt send the same time.
     */
    private int requestTime;
    /**
     * Dialog passed in by startPayWithDialog. When it is set, confirmPaySuccess skips its own
     * check dialog, and dismissDialogs closes it with the others.
     */
    private BtsDialog orderDialog;
    BtsDialog loadingDialog;
    /**
     * True only after startPayWithDialog. In that mode errors go to onPayFinished(false) instead
     * of toasts and error dialogs, and the pay button is left alone.
     */
    private boolean isDirectPay = false;
    private BtsDialog checkDialog;
    private PayStateListener listener;
    /**
     * Set to false for exactly one bindData after the user changes the pay type, so the rebuild
     * does not replace the current selection.
     */
    private boolean needRefreshPayType = true;
    private View addPriceTitleView;
    private TextView payDespView;
    private Button payButton;
    private BtsPayInfoDetailView detailView;
    private BtsOrderPayTypeView payTypeView;
    private FragmentActivity activity;

    public BtsPayInfoView(Context context) {
        this(context, null);
    }

    public BtsPayInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPayInfoView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast makes a FragmentActivity context mandatory; any other Context throws
        // ClassCastException here.
        activity = (FragmentActivity) context;
        initView();
    }

    private void initView() {
        // Inflates into this view itself. The ids looked up below must exist in that layout.
        inflate(getContext(), R.layout.bts_detail_pay_info_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        addPriceTitleView = findViewById(R.id.bts_psnger_add_price_title);
        payDespView = (TextView) findViewById(R.id.bts_new_pay_desp_view);
        payButton = (Button) findViewById(R.id.btsPassengerPayBtn);
    }


    /**
     * Ignores the whole call when payInfo is null, so earlier mode, listener and order id are
     * kept.
     */
    public void setPayParams(int payMode, String orderId, BtsPayInfo payInfo, PayStateListener listener) {
        if (payInfo == null) return;
        this.payMode = payMode;
        this.listener = listener;
        this.orderId = orderId;
        this.payInfo = payInfo;
    }

    public void setPayInfo(BtsPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Never returns null, so request and polling code can pass it on directly.
     */
    private String getOrderId() {
        return TextUtils.isEmpty(orderId) ? "" : orderId;
    }

    /**
     * Starts a payment without the button. It forces the coupon mode, uses the channel marked
     * checked in payInfo rather than the on-screen choice, and sends scene type 0 with an empty
     * fee. It returns silently on an empty order id, a null payInfo or a finishing activity.
     */
    public void startPayWithDialog(String orderId, BtsPayInfo payInfo, PayStateListener listener, BtsDialog dialog) {
        if (TextUtils.isEmpty(orderId) || payInfo == null || null == activity || activity.isFinishing()) {
            return;
        }
        this.orderId = orderId;
        this.payInfo = payInfo;

        payMode = TYPE_COUPON;
        isDirectPay = true;
        this.listener = listener;
        this.orderDialog = dialog;

        // A local timestamp, so requestTime is neither read nor set on this path.
        int time = (int) (System.currentTimeMillis() / 1000);
        showLoadingDialog();
        int channel = getCheckedChannel(payInfo);
        int payments = PayChannelConverter.toPaymentMode(channel);
        requestPrePay(null, this.orderId, payments, time, payInfo.getCouponId(), "", 0, mPrepayResponseListener);
    }

    /**
     * Fills the panel from payInfo and wires the pay button. It returns true on success; without
     * an activity or payInfo it shows an error toast and returns false.
     */
    public boolean bindData() {
        if (activity != null && payInfo != null) {
            ViewUtils2.show(this);

            TextView titleView = (TextView) addPriceTitleView.findViewById(R.id.bts_half_screen_one_title);
            if (!TextUtils.isEmpty(payInfo.getTitle())) {
                titleView.setText(payInfo.getTitle());
            }

            if (!TextUtils.isEmpty(payInfo.getSubTitle())) {
                payDespView.setText(payInfo.getSubTitle());
                ViewUtils2.show(payDespView);
            }

            // Must run before updatePayTypeLayout, because it is where payTypeView is first looked
            // up.
            updateDetailView();

            // Skips the rebuild once after a pay-type click, then re-arms the flag so the
            // following bind rebuilds again.
            if (needRefreshPayType) {
                updatePayTypeLayout(payInfo);
            } else {
                needRefreshPayType = true;
            }

            if (!TextUtils.isEmpty(payInfo.getBtsText())) {
                payButton.setText(payInfo.getBtsText());
            }

            payButton.setOnClickListener(payClickListener);

            return true;
        } else {
            ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_error_data));
        }
        return false;
    }

    /**
     * Looks up both child views lazily on the first call and rebinds the fee details on every
     * call.
     */
    private void updateDetailView() {
        if (detailView == null) {
            detailView = (BtsPayInfoDetailView) findViewById(R.id.detail_fee_layout);
            payTypeView = (BtsOrderPayTypeView) findViewById(R.id.bts_wait_for_arrival_cost_pay_type);
        }
        detailView.bindPayInfo(getOrderId(), payInfo);
    }

    /**
     * Clears the items before adding, so repeated binds do not duplicate entries. With no channels
     * it hides the selector and the bts_yu_e_line view inside the detail view.
     */
    private void updatePayTypeLayout(BtsPayInfo payInfo) {
        payTypeView.clearItems();
        if (payInfo.payChannelDetailList == null || payInfo.payChannelDetailList.size() == 0) {
            ViewUtils2.hide(payTypeView);
            detailView.findViewById(R.id.bts_yu_e_line).setVisibility(View.GONE);
            return;
        }
        ViewUtils2.show(payTypeView);
        if (payInfo.payChannelDetailList != null) {
            BtsPayTypeItemView itemView;
            for (BtsPayInfo.PayChannelDetail payChannelDetail : payInfo.payChannelDetailList) {
                LogUtils2.debug("----updatePayTypeLayout:" + payChannelDetail.toString());
                itemView = payTypeView.addPayTypeItem(payChannelDetail.channel, payChannelDetail.paymentIconUrl, payChannelDetail.paymentName, payChannelDetail.activeText, payChannelDetail.isChecked);
                itemView.setOnClickListener(createPayTypeClickListener(itemView));
            }
        }
    }

    /**
     * Returns the first channel with isChecked == 1, otherwise the first channel, and 0 for a null
     * or empty list. For example, channels [2 unchecked, 1 checked] give 1, and [2 unchecked, 3
     * unchecked] give 2.
     */
    private int getCheckedChannel(BtsPayInfo payInfo) {
        if (payInfo == null || payInfo.payChannelDetailList == null || payInfo.payChannelDetailList.size() == 0) {
            return 0;
        }
        for (BtsPayInfo.PayChannelDetail payChannelDetail : payInfo.payChannelDetailList) {
            if (payChannelDetail.isChecked == 1) {
                return payChannelDetail.channel;
            }
        }
        return payInfo.payChannelDetailList.get(0).channel;
    }


    /**
     * A click on an already checked item does nothing. Otherwise it selects the item and, only
     * when a listener exists, suppresses the next pay-type rebuild and reports the new payment
     * mode.
     */
    private OnClickListener createPayTypeClickListener(final BtsPayTypeItemView payTypeItem) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!payTypeItem.isChecked()) {
                    payTypeView.selectPayTypeItem(payTypeItem);
                    if (null != listener) {
                        needRefreshPayType = false;
                        listener.onPaymentModeChanged(payTypeView.getPaymentMode());
                    }
                }
            }
        };
    }

    /**
     * Creates a payer whose ready callback goes on to payWithWx. An outdated or missing WeChat app
     * only shows a one-button dialog, and no listener is notified.
     */
    private WeChatPayer createWxPayer(String appId) {
        WeChatPayer payer = new WeChatPayer(activity, appId);
        payer.setCallback(new WeChatPayer.PayCallback() {
            @Override
            public void onReadyToPay(WeChatPayer payer, BtsPrePayParam prePayParam) {
                payWithWx(payer, prePayParam);
            }

            @Override
            public void onSdkTooLow() {
                BtsDialog mDialog = BtsDialogFactory.showOneButtonDialog(activity, ResourceStrings.getString2(R.string.bts_pay_wexin_low_version_txt), ResourceStrings.getString2(R.string.bts_confirm_txt), null);
                mDialog.show("wx_low_version");
            }

            @Override
            public void onNotInstalled() {
                BtsDialog mDialog = BtsDialogFactory.showOneButtonDialog(activity, ResourceStrings.getString2(R.string.bts_wx_pay_uninstall_tip), ResourceStrings.getString2(R.string.bts_common_dlg_ok), null);
                mDialog.show("wx_uninstalled");
            }

        });
        return payer;
    }

    /**
     * Sends the request for the current payMode. The payment mode comes from the selector, or is 0
     * before bindData has found the selector.
     */
    private void doPay() {
        int payments = 0;
        if (payTypeView != null) {
            payments = payTypeView.getPaymentMode();
        }
        if (payInfo == null) return;

        // Blocks paying when the price is not the string "0", channels are shown and none is
        // selected. For example, realPrice "12.5" with three items and none chosen gives a toast
        // and no request.
        if (!"0".equals(payInfo.getRealPrice()) && payTypeView != null && payTypeView.getPaymentSize() > 0 && payments == 0) {
            ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.bts_order_detail_pay_way_none));
            return;
        }
        // Keeps an existing timestamp so a retry reuses it; dismissLoading clears it when a
        // request finishes.
        if (requestTime <= 0) {
            requestTime = (int) (System.currentTimeMillis() / 1000);
        }

        LogUtils2.debug("bts_paydoPay couponId->" + payInfo.getCouponId());
        showLoadingDialog();

        // Coupon mode sends the coupon id and no fee; mode 2 sends the total price as the fee
        // without a coupon; mode 4 sends neither.
        if (payMode == 1) {
            requestPrePay(null, getOrderId(), payments, requestTime,
                    payInfo.getCouponId(), "", payInfo.type, mPrepayResponseListener);

        } else if (payMode == 2) {
            requestPrePay(null, getOrderId(), payments, requestTime,
                    null, payInfo.getTotalPrice(), payInfo.type, mPrepayResponseListener);

        } else if (payMode == 4) {
            requestPrePay(null, getOrderId(), payments, requestTime,
                    null, "", payInfo.type, mPrepayResponseListener);

        } else if (payMode == 5) {
            // Preauth mode asks for an authorization string; mPreauthListener handles the reply.
            BtsPayPreAuthRequest request = new BtsPayPreAuthRequest(payInfo.orderId, payInfo.extraParams, requestTime, 2);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPreauth>(mPreauthListener) {
            });

        } else if (payMode == 6) {//TYPE_ROUTE

            // Route mode picks by payRouteType: 0 sends a prepay with extraParams as the first
            // argument and increAmount as the fee, and 1 sends the same preauth request as mode 5.
            if (payInfo.payRouteType == 0) {
                requestPrePay(payInfo.extraParams, getOrderId(), payments, requestTime,
                        payInfo.getCouponId(), payInfo.increAmount, payInfo.type, mPrepayResponseListener);
            } else if (payInfo.payRouteType == 1) {
                BtsPayPreAuthRequest request = new BtsPayPreAuthRequest(payInfo.orderId, payInfo.extraParams, requestTime, 2);
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPreauth>(mPreauthListener) {
                });
            }
        }
    }

    /**
     * Checks connectivity before paying and reacts only to the pay button's id.
     */
    private OnClickListener payClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (!Utils.isNetworkConnected(getContext())) {
                ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
            } else {
                if (v.getId() == R.id.btsPassengerPayBtn) {
                    doPay();
                }
            }
        }
    };

    /**
     * Each call creates a new progress dialog and stores it, replacing the earlier reference.
     */
    private void showLoadingDialog() {
        LogUtils2.info("loadingDialog showLoading");
        loadingDialog = BtsDialogFactory.showProgressDialog(activity, ResourceStrings.getString2(R.string.bts_passenger_pay_loading), true);
        loadingDialog.show("pay_loading_param");
    }

    /**
     * Tells the listener first, then closes all dialogs.
     */
    private void notifyResult(boolean success) {
        if (null != listener) {
            listener.onPayFinished(success);
        }

        dismissDialogs();
    }

    /**
     * Closes the check, caller and loading dialogs but leaves requestTime unchanged, unlike
     * dismissLoading.
     */
    private void dismissDialogs() {
        LogUtils2.info("dismissDlg");
        if (checkDialog != null) {
            LogUtils2.info("dismissDlg checkDialog");
            checkDialog.dismiss();
        }

        if (orderDialog != null) {
            orderDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Resetting requestTime makes the next doPay stamp a fresh time.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        requestTime = 0;
    }

    /**
     * Called once a payment looks done. It shows a check dialog unless a caller dialog exists,
     * hides the pay button for in-panel payments, chooses a pay id and starts server polling with
     * this view as callback.
     */
    private void confirmPaySuccess() {
        if (null == activity || activity.isFinishing()) return;

        if (orderDialog == null) {
            LogUtils2.info("checkDialog confirmPaySuccessFromServer");
            checkDialog = BtsDialogFactory.showProgressDialog(activity, ResourceStrings.getString2(R.string.bts_passenger_pay_loading), true);
            checkDialog.show("pay_status_confirm");
        }

        if (!isDirectPay) {
            payButton.setEnabled(false);
            payButton.setVisibility(View.INVISIBLE);
        }

        // The pay id is the order id, except in preauth mode or route type 1, where it is the
        // authId from the stored preauth reply; that stays null if the reply had no preauthInfo.
        String payId = null;
        if (payMode == TYPE_ROUTE && payInfo != null) {
            if (payInfo.payRouteType == 0) {
                payId = getOrderId();
            } else if (payInfo.payRouteType == 1) {
                if (preauth != null && preauth.preauthInfo != null) {
                    payId = preauth.preauthInfo.authId;
                }
            }
        } else if (payMode == TYPE_PREAUTH) {
            if (preauth != null && preauth.preauthInfo != null) {
                payId = preauth.preauthInfo.authId;
            }
        } else {
            payId = getOrderId();
        }

        // Converts route mode into the concrete mode before polling, so the controller receives 4
        // or 5, never 6.
        if (payMode == TYPE_ROUTE && payInfo != null) {
            if (payInfo.payRouteType == 0) {
                payMode = TYPE_NO_PRICE;
            } else if (payInfo.payRouteType == 1) {
                payMode = TYPE_PREAUTH;
            }
        }
        BtsPayController.getInstance().setCallback(this);
        String extraParams = null;
        if (payInfo != null) {
            extraParams = payInfo.extraParams;
        }
        BtsPayController.getInstance().startPayPolling(extraParams, payId, prePayParam, payMode);
    }

    /**
     * Registers a one-shot WeChat result callback for this appId and then sends the request. The
     * callback unregisters itself on the first result.
     */
    private void payWithWx(WeChatPayer payer, BtsPrePayParam prePayParam) {
        FrameworkServiceCache.loadImpl(PayService.class).registerWxPayCallback(prePayParam.appId, new PayService.WxPayCallback() {
            @Override
            public void onResult(BaseResp resp) {
                FrameworkServiceCache.loadImpl(PayService.class).unregisterWxPayCallback();
                if (resp == null) {
                    ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_pay_response_null));
                    return;
                }
                LogUtils2.debug("onPayResopnse errCode=" + resp.errCode + ",errMsg=" + resp.errStr + ",openId=" + resp.openId + ",transaction=" + resp.transaction);
                // Code 0 moves on to confirmPaySuccess. Every other code shows its own toast and
                // reports a normal cancellation, and codes -2 and 2 share the cancel message.
                switch (resp.errCode) {
                    case -2:
                    case 2:
                        ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_wx_pay_cancel));
                        notifyCancel(true);
                        break;
                    case -1:
                        ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_wx_pay_unsignature));
                        notifyCancel(true);
                        break;
                    case 1:
                        ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_wx_pay_failure));
                        notifyCancel(true);
                        break;
                    case 0:
                        ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_wx_pay_success));
                        confirmPaySuccess();
                        break;
                    default:
                        ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_wx_pay_failure));
                        notifyCancel(true);
                        break;
                }
            }
        });
        payer.sendPayRequest(activity, prePayParam);
    }

    @Override
    public void onPayResult(PayHolder payHolder) {
        if (payHolder == null) {
            ToastHelper.showShortInfo(getContext(), ResourceStrings.getString2(R.string.bts_pay_response_null));
            return;
        }

        switch (payHolder.getCode()) {
            case 0:
                confirmPaySuccess();
                break;
            case -3:
            case -2:
                notifyCancel(true);
            {
                if (!TextUtils.isEmpty(payHolder.getMessage())) {
                    ToastHelper.showShortInfo(getContext(), payHolder.getMessage());
                }
            }
            break;
        }
    }

    @Override
    public void onPayStatus(int status) {
        if (status == 4369) {
            confirmPaySuccess();
        } else {
            notifyCancel(true);
        }
    }

    @Override
    public void onDismiss() {
        confirmPaySuccess();
    }

    @Override
    public void onPayFinish(int code, String msg) {
        LogUtils2.debug("onCheckResult->" + code + "->" + msg);

        if (code == 0) {
            notifyResult(true);
        } else if (code == 10) {
            dismissDialogs();
        } else if (code == 3) {
            if (!isDirectPay) {
                showErrorDialog(msg);
            }
        } else if (code == 1) {
            if (isDirectPay) {
                notifyResult(false);
            } else {
                showErrorDialog(msg);
                payButton.setEnabled(true);
                payButton.setVisibility(View.VISIBLE);
                dismissDialogs();
            }
        } else if (code == 2) {
            // For in-panel payments code 2 first reports an abnormal cancellation and restores the
            // button. Both modes then get onPayFinished(false), which also closes the dialogs.
            if (!isDirectPay) {
                notifyCancel(false);
                showErrorDialog(msg);
                payButton.setEnabled(true);
                payButton.setVisibility(View.VISIBLE);
            }
            notifyResult(false);
        }
    }

    /**
     * Falls back to a generic failure text for empty content and shows nothing once the activity
     * is finishing.
     */
    private void showErrorDialog(String content) {
        if (TextUtils.isEmpty(content))
            content = ResourceStrings.getString2(R.string.bts_pay_response_fail);

        if (activity == null || activity.isFinishing()) {
            return;
        }
        BtsDialog mFailedDialog =
                BtsDialogFactory.showOneButtonDialog(activity, content, ResourceStrings.getString2(R.string.bts_common_dlg_ok), null);
        mFailedDialog.show("pay_err");
    }

    /**
     * Closes this view's dialogs and resets the shared controller instance, which ends any polling
     * it holds.
     */
    public void release() {
        dismissDialogs();
        BtsPayController.getInstance().reset();
    }

    /**
     * Handles the prepay reply and launches the channel the server selected.
     */
    private ResponseCallback<BtsPrePayParam> mPrepayResponseListener = new ResponseCallback<BtsPrePayParam>() {
        @Override
        public void onSuccess(BtsPrePayParam prePayParam) {
            super.onSuccess(prePayParam);
            // Stored before the availability check, so confirmPaySuccess hands the latest reply to
            // polling.
            BtsPayInfoView.this.prePayParam = prePayParam;
            // A null or unavailable reply is passed to onFailure, which handles the null case.
            if (prePayParam == null || !prePayParam.isAvailable()) {
                onFailure(prePayParam);
                return;
            }
            if (!TextUtils.isEmpty(prePayParam.prepayMsg) && !isDirectPay) {
                ToastHelper.showShortInfo(activity, prePayParam.prepayMsg);
            }

            LogUtils2.debug("onPrepayResponseListener prepayStatus->"
                    + prePayParam.prepayStatus);

            // Status 1 means no third-party step is needed, so it goes straight to confirmation.
            if (prePayParam.prepayStatus == 1) {
                confirmPaySuccess();
                return;
            }

            switch (prePayParam.selectChannel) {
                case 0:
                case 1: {
                    LogUtils2.debug("-----------onPayParamsGot PAY_CHANNEL_WECHAT");
                    if (TextUtils.isEmpty(prePayParam.appId)) {
                        ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.bts_weixin_string_null));
                        return;
                    }

                    WeChatPayer payer = createWxPayer(prePayParam.appId);
                    payer.pay(BtsPayInfoView.this.prePayParam);
                }
                break;

                case 2:
                    LogUtils2.debug("-----------onPayParamsGot PAY_CHANNEL_ID_ALIPAY");
                    if (TextUtils.isEmpty(prePayParam.payString)) {
                        ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.bts_alipay_string_null));
                        return;
                    }

                    // Registered before leaving the app, so the controller can report the outcome
                    // back to this view.
                    BtsPayController.getInstance().setCallback(BtsPayInfoView.this);

                    if (prePayParam.payString.startsWith("alipays://platformapi/startapp")) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(prePayParam.payString));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            LogUtils2.debug("bts_pay" + e.getMessage());
                        }
                    } else {
                        AlipayHelper.pay(activity, prePayParam.payString);
                    }
                    break;
                case 3:
                    BtsPayController.getInstance().setCallback(BtsPayInfoView.this);
                    Intent intent = new Intent(activity, BtsBankCardPayActivity.class);
                    intent.putExtra("bankcard_pay", prePayParam.payString);
                    activity.startActivityForResult(intent, 786);
                    break;
            }
        }

        @Override
        public void onFailure(BtsPrePayParam prePayParam) {
            // If the controller handles this error itself, only the dialogs close. Otherwise a
            // direct payment reports failure, and an in-panel one shows the server's message and a
            // normal cancellation.
            if (BtsPayController.getInstance().handleUnderLineError(prePayParam, orderId)) {
                dismissDialogs();
            } else if (isDirectPay) {
                notifyResult(false);
            } else {
                if (prePayParam != null) {
                    ToastHelper.showShortInfo(activity, prePayParam.getFullErrorMsg());
                }
                notifyCancel(true);
            }
        }

        @Override
        public void onError(int errNo, String msg) {
            if (isDirectPay) {
                notifyResult(false);
            } else {
                ToastHelper.showShortInfo(activity, msg);
                notifyCancel(true);
            }
        }

        @Override
        public void onFinish(BtsPrePayParam object) {
            dismissLoading();
        }
    };

    /**
     * Handles the preauth reply: it stores the reply for confirmPaySuccess's authId, then opens
     * Alipay with the preauth string.
     */
    private ResponseCallback<BtsPreauth> mPreauthListener = new ResponseCallback<BtsPreauth>() {
        @Override
        public void onSuccess(@Nullable BtsPreauth preAuth) {
            super.onSuccess(preAuth);
            preauth = preAuth;
            // An unavailable or empty reply only closes the loading dialog; unlike the prepay
            // path, no listener is notified.
            if (preAuth == null || !preAuth.isAvailable()) {
                dismissLoading();
                return;
            }

            BtsPreauth.PreauthResult authResult = preAuth.preauthResult;
            if (authResult == null || TextUtils.isEmpty(authResult.preauthStr)) {
                ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.bts_alipay_string_null));
                dismissLoading();
                return;
            }
            // Registered before opening Alipay, so the result returns through the PayCallback
            // methods.
            BtsPayController.getInstance().setCallback(BtsPayInfoView.this);
            if (authResult.preauthStr.startsWith("alipays://platformapi/startapp")) {
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(authResult.preauthStr));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LogUtils2.debug("mPreauthListener" + e.getMessage());
                }
            } else {
                AlipayHelper.pay(activity, authResult.preauthStr);
            }
            dismissLoading();
        }

        @Override
        public void onFailure(@Nullable BtsPreauth preAuth) {
            super.onFailure(preAuth);
            dismissLoading();
            if (preAuth != null) {
                ToastHelper.showShortInfo(activity, preAuth.getFullErrorMsg());
            }
        }

        @Override
        public void onError(int errno, String error) {
            super.onError(errno, error);
            dismissLoading();
            ToastHelper.showShortInfo(activity, error);
        }

    };

    /**
     * Builds a BtsPayRequest from the arguments in the same order and runs it through RpcManager,
     * wrapping the callback in an adapter.
     */
    private void requestPrePay(@Nullable String passengerId, String orderId, int paymentMode, int requestTime, String couponId, String needPayFee, int payScenesType, ResponseCallback<BtsPrePayParam> callback) {
        BtsPayRequest request = new BtsPayRequest(passengerId, orderId, paymentMode, requestTime, couponId, needPayFee, payScenesType);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPrePayParam>(callback) {
        });
    }

    /**
     * normal is false only for code 2 in onPayFinish; every other cancellation passes true.
     */
    private void notifyCancel(boolean normal) {
        if (null != listener) {
            listener.onPayCancelled(normal);
        }
    }

    /**
     * Lets the caller control whether the next bindData rebuilds the pay-type items.
     */
    public void setNeedRefreshPayType(boolean refresh) {
        this.needRefreshPayType = refresh;
    }

    /**
     * Receives outcomes: onPayFinished after polling or a direct-payment error, onPayCancelled for
     * user or channel failures, and onPaymentModeChanged with the selector's mode after a new pay
     * type is picked.
     */
    public interface PayStateListener {

        void onPayFinished(boolean success);

        void onPayCancelled(boolean normal);

        void onPaymentModeChanged(int currentMode);

    }
}
