/*
 * Drives one checkout for an order. It fetches pay info, shows it through CashierPresenter, and
 * asks the server for prepay parameters when a pay way is chosen. It then hands those parameters
 * to a WeChat, Alipay, CMB or DidiPay channel, or to an Alipay preauth when the order is a
 * preauth. After a channel reports success, it polls the server for the final pay status with a
 * growing delay and reports the outcome to CashierHost. The lifecycle observer is registered only
 * while the cashier is shown, so a pending WeChat payment can start a silent status loop when the
 * activity resumes.
 */
package com.didi.carmate.common.layer.biz.cashier;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.R;
import com.didi.carmate.common.dispatcher.CouponSelectParam;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.layer.biz.cashier.model.BtsPayResult;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.pay.model.BtsPreauth;
import com.didi.carmate.common.layer.biz.cashier.view.BtsPayActionListener;
import com.didi.carmate.common.layer.func.pay.PayChannelFactory;
import com.didi.carmate.common.layer.func.pay.didipay.DidiPayHelper;
import com.didi.carmate.common.layer.func.pay.impl.alipay.AlipayApi;
import com.didi.carmate.common.layer.func.pay.impl.alipay.AlipayRequest;
import com.didi.carmate.common.layer.func.pay.impl.alipay.AlipayResponse;
import com.didi.carmate.common.layer.func.pay.impl.cmb.CmbPayApi;
import com.didi.carmate.common.layer.func.pay.impl.cmb.CmbPayRequest;
import com.didi.carmate.common.layer.func.pay.impl.wechat.WxPayApi;
import com.didi.carmate.common.layer.func.pay.impl.wechat.WxPayRequest;
import com.didi.carmate.common.layer.func.pay.impl.wechat.WxPayResult;
import com.didi.carmate.common.layer.func.pay.model.PayResult;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.http.HttpParamUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.async.AsyncTaskUtils;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StrUtils;
import com.didi.carmate.hybrid.CouponSelectCallback;
import com.didi.carmate.hybrid.FlexBox;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.didipay.pay.DidipayTask;
import com.didi.sdk.util.ThreadUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cashier controller: loads pay info, starts payment on the selected channel and polls the pay result.
 */

class BtsCashierController implements LifecycleObserver, CashierContract.CashierCallback, BtsPayActionListener {
    /**
     * Log tag for the info and debug lines written by the status loop and the lifecycle callbacks.
     */
    private static final String TAG = "BtsCashierController";

    // Context
    private FragmentActivity activity;
    /**
     * Receives the success, failure and prepay-error callbacks; when it is null, the status loop
     * stops at its next step.
     */
    private CashierContract.CashierHost cashierHost;
    // Services
    private PayRequestManager payManager;

    // Presenter
    private CashierPresenter cashierPresenter;
    /**
     * Tracks the single loading dialog; showLoading dismisses the previous one before replacing
     * this reference.
     */
    private CommonDialog loadingDialog;
    /**
     * Confirmation dialog shown during a visible status loop; it is dismissed by dismissDialogs
     * and by the next showConfirmDialog.
     */
    private CommonDialog confirmDialog;

    // Pay result loop type
    private int payLoopType = 0;
    /**
     * Set once a WeChat payment has been launched and cleared when its result arrives, on destroy,
     * or in onResume, where it starts a silent status loop.
     */
    private boolean needSilentLoop;
    /**
     * Set by onCashierDismissed and read by loopConfirmPaySuccess, which stops polling and closes
     * dialogs once it is true.
     */
    private boolean dismissed;

    /**
     * Creates the request manager and presenter up front, so the later null checks on
     * cashierPresenter only guard against fields cleared elsewhere.
     */
    public BtsCashierController(FragmentActivity activity, CashierContract.CashierHost cashierHost) {
        this.activity = activity;
        this.cashierHost = cashierHost;
        this.payManager = new PayRequestManager();
        this.cashierPresenter = new CashierPresenter(activity);
    }

    /** Add order id to cashier */
    public BtsCashierController prepareOrder(String otype, int oid, String oextra) {
        // The coupon id and coupon extra are passed as empty strings, so the first pay info
        // request carries no coupon.
        payManager.setOrderInfo(otype, oid, "", oextra, "");
        // Shows a loading dialog because the cashier cannot render until the server answers.
        fetchPayInfo(true);
        return this;
    }

    /** Add order payInfo to cashier */
    public BtsCashierController prepareByPayInfo(BtsPayInfo payInfo) {
        // Copies the order fields from an already-fetched BtsPayInfo, so no request is needed
        // before showing.
        payManager.setOrderInfo(payInfo.orderId, payInfo.type, payInfo.getCouponId(), payInfo.extraParams,
                payInfo.couponExtraParams);
        payManager.setPayInfo(payInfo);
        // Shows the cashier at once; showCashier returns early if the activity is finishing.
        showCashier(payInfo);
        return this;
    }

    /** Set CouponId  */
    public void setCouponId(String couponId) {
        payManager.setCouponId(couponId);
    }

    /** Reload pay info while the cashier is showing */
    public void reloadPayInfo(boolean loading) {
        // Reloading only makes sense while the cashier is on screen; otherwise the request would
        // show a cashier that the user closed.
        if (cashierPresenter == null || !cashierPresenter.isShowing()) {
            return;
        }
        // The request manager's refreshable flag can veto reloads after payment errors.
        if (!payManager.refreshable) {
            return;
        }
        // Clears the presenter's refreshing state before a new fetch starts.
        cashierPresenter.setRefreshing(false);
        fetchPayInfo(loading);
    }

    /** Fetch pay info from server */
    public void fetchPayInfo(final boolean loading) {

        // When loading is false, the fetch runs without a dialog, for example after a failed pay
        // status in the status loop.
        if (loading) {
            showLoading(ResUtils.getString(R.string.bts_passenger_pre_pay_param_loading), "pre_p_o_refreshing", false);
        }

        // On success, the fresh pay info is bound and shown again through showCashier, replacing
        // what the presenter displayed.
        payManager.requestPayInfo(new BtsNetCallback<BtsPayInfo>() {
            @Override
            public void onRequestSuccess(BtsPayInfo btsPayInfo) {
                super.onRequestSuccess(btsPayInfo);
                if (loading) {
                    hideLoading();
                }

                showCashier(btsPayInfo);
            }

            @Override
            public void onRequestError(int status, String errMsg, BtsPayInfo errData) {
                super.onRequestError(status, errMsg, errData);
                if (loading) {
                    hideLoading();
                }

                // For this one server error number, when the alert carries a goUrl, the user is
                // sent straight to that URL without a dialog.
                if (errData.errNo == 1101600121 && errData.alertInfo != null
                        && !TextUtils.isEmpty(errData.alertInfo.goUrl)) {
                    Dispatcher.getInstance().dispatch(activity, errData.alertInfo.goUrl);
                } else if (errData.alertInfo != null) {
                    showAlert(errData.alertInfo);
                } else {
                    // Without an alert, the server errMsg is preferred over the generic price-fail
                    // string.
                    String errorTips = ResUtils.getString(R.string.bts_order_detail_get_price_fail);
                    if (!TextUtils.isEmpty(errData.errMsg)) {
                        errorTips = errData.errMsg;
                    }
                    showToast(errorTips);
                }
            }

            @Override
            public void onRequestFailure(int errno, String errMsg, Exception e) {
                super.onRequestFailure(errno, errMsg, e);
                if (loading) {
                    hideLoading();
                }
                // The transport error message is preferred; the generic price-fail string is used
                // when it is empty.
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    showToast(ResUtils.getString(R.string.bts_order_detail_get_price_fail));
                }
            }
        });
    }

    /** Start pay */
    public void startPayment(int payWay, String extra) {

        // Preauth orders ignore payWay and extra and go through the Alipay preauth string instead
        // of the prepay request.
        if (payManager.isPreauth()) {
            startPreauth();
            return;
        }

        // The extra argument reaches the prepay request unchanged; onPayWayChecked passes the pay
        // order id here.
        requestPrePay(payWay, extra);

    }

    /**
     * Requests prepay parameters for the chosen pay way, then launches the channel that the server
     * selected.
     */
    private void requestPrePay(final int payWay, final String extra) {
        showLoading(ResUtils.getString(R.string.bts_passenger_pay_loading),
                "pay_loading_param", false);
        // The loading dialog covers only the prepay request; it is hidden in every callback before
        // a channel opens.
        payManager.requestPrePay(payWay, extra, new BtsNetCallback<BtsPrePayParam>() {
            @Override
            public void onRequestSuccess(final BtsPrePayParam prePayParam) {
                super.onRequestSuccess(prePayParam);
                hideLoading();
                if (!TextUtils.isEmpty(prePayParam.prepayMsg)) {
                    showToast(prePayParam.prepayMsg);
                }

                Logger.get().debug(StrUtils.concat("onPrepayResponseListener prepayStatus->", prePayParam.prepayStatus));

                // A prepayStatus of 1 skips the channel entirely and goes straight to the visible
                // status loop, for example when nothing is left to pay through a channel.
                if (prePayParam.prepayStatus == 1) {
                    confirmPaySuccess(0);
                    return;
                }

                // The channel comes from the server's selectChannel, not from the payWay the user
                // checked. A value outside the listed cases launches nothing, and the loading
                // dialog is already hidden.
                switch (prePayParam.selectChannel) {
                    case 0:
                    case 1: {
                        // The channel call runs in doInBackground and its result is handled in
                        // onPostExecute.
                        AsyncTaskUtils.execute(new AsyncTaskUtils.AsyncTask2<WxPayResult>() {

                            @Override
                            protected WxPayResult doInBackground() {
                                // Copies each field of the prepay response into the request that
                                // the channel API expects.
                                WxPayApi wxPayApi = (WxPayApi) PayChannelFactory.get("weixin");
                                WxPayRequest wxPayRequest = new WxPayRequest(1);
                                wxPayRequest.appId = prePayParam.appId;
                                wxPayRequest.nonceStr = prePayParam.nonceStr;
                                wxPayRequest.packageValue = prePayParam.packageStr;
                                wxPayRequest.partnerId = prePayParam.partnerId;
                                wxPayRequest.prepayId = prePayParam.prepayId;
                                wxPayRequest.sign = prePayParam.sign;
                                wxPayRequest.timestamp = prePayParam.timestamp;

                                return wxPayApi.pay(activity, wxPayRequest);
                            }

                            @Override
                            protected void onPostExecute(WxPayResult wxPayResult) {
                                // A null result returns before handleWxPayResult, so
                                // needSilentLoop stays true and the next onResume starts a silent
                                // status loop.
                                if (wxPayResult == null) {
                                    showToast(ResUtils.getString(R.string.bts_pay_response_null));
                                    return;
                                }
                                LogBuilder logger = LogBuilder.obtain().append("#WEIXIN# onPayResopnse errCode=").
                                        append(wxPayResult.errCode).append(",resultErr=").
                                        append(wxPayResult.resultErr).append(",errMsg=").
                                        append(wxPayResult.errMsg).append(",openId=").
                                        append(wxPayResult.openId).append(",transaction=").
                                        append(wxPayResult.transaction);

                                Logger.get().verbose(logger.toString());

                                // Dispatches on resultErr, not on errCode or transaction.
                                handleWxPayResult(wxPayResult.resultErr);
                            }
                        });

                        // Lets onResume poll silently if the user comes back to the activity
                        // before a WeChat result is delivered here.
                        needSilentLoop = true;
                        break;
                    }

                    case 2: {
                        // Alipay receives the opaque payString from the prepay response, and its
                        // raw result is parsed by handleAliPayResult.
                        AsyncTaskUtils.execute(new AsyncTaskUtils.AsyncTask2<AlipayResponse>() {
                            @Override
                            protected AlipayResponse doInBackground() {
                                AlipayApi alipayApi = (AlipayApi) PayChannelFactory.get("alipay");

                                AlipayRequest alipayRequest = new AlipayRequest(1);
                                alipayRequest.payString = prePayParam.payString;
                                return alipayApi.pay(activity, alipayRequest);
                            }

                            @Override
                            protected void onPostExecute(AlipayResponse alipayResponse) {
                                handleAliPayResult(alipayResponse);
                            }
                        });
                        break;
                    }

                    case 3: {
                        // CMB follows the same pattern as Alipay, but its result is judged only by
                        // resultErr.
                        AsyncTaskUtils.execute(new AsyncTaskUtils.AsyncTask2<PayResult>() {
                            @Override
                            protected PayResult doInBackground() {
                                CmbPayApi cmbPayApi = (CmbPayApi) PayChannelFactory.get("cmb");
                                CmbPayRequest cmbPayRequest = new CmbPayRequest(1);
                                cmbPayRequest.payString = prePayParam.payString;
                                return cmbPayApi.pay(activity, cmbPayRequest);
                            }

                            @Override
                            protected void onPostExecute(PayResult payResult) {
                                LogBuilder logger = LogBuilder.obtain()
                                        .append("#ZSBANK# onPayResopnse ").
                                                append(",resultErr=").
                                                append(payResult.resultErr);

                                Logger.get().verbose(logger.toString());

                                // A resultErr of 0 starts the visible status loop; any other value
                                // refreshes the cashier so the user can retry.
                                if (payResult.resultErr == 0) {
                                    confirmPaySuccess(0);
                                } else {
                                    reloadPayInfo(true);
                                }
                            }
                        });
                        break;
                    }

                    case 7:
                    case 8: {
                        // DidiPay reports through callbacks; both failure and cancel refresh the
                        // pay info the same way.
                        DidiPayHelper.pay(
                                activity, prePayParam, new DidipayTask.CallBack() {
                                    @Override
                                    public void onSuccess() {
                                        confirmPaySuccess(0);
                                    }

                                    @Override
                                    public void onFailed() {
                                        reloadPayInfo(true);
                                    }

                                    @Override
                                    public void onCancel() {
                                        reloadPayInfo(true);
                                    }
                                });
                        break;
                    }
                }
            }

            @Override
            public void onRequestError(int status, String errMsg, BtsPrePayParam errData) {
                super.onRequestError(status, errMsg, errData);
                hideLoading();
                // The host may consume a prepay error by returning true, which skips the error
                // dialog and the reload.
                if (cashierHost != null && cashierHost.onPrePayError(errData)) {
                    return;
                }
                // showPayError replaces an empty message with the generic pay-fail text.
                showPayError(errData.getFullErrorMsg());
                reloadPayInfo(true);
            }

            @Override
            public void onRequestFailure(int errno, String errMsg, Exception e) {
                super.onRequestFailure(errno, errMsg, e);
                hideLoading();
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
                // The cashier is refreshed after a transport failure even when no message was
                // shown.
                reloadPayInfo(true);
            }
        });
    }

    private void handleAliPayResult(AlipayResponse response) {
        if (response == null) {
            showToast(ResUtils.getString(R.string.bts_pay_response_null));
            return;
        }
        // Parses Alipay's raw result string into resultStatus, memo and result; a null or empty
        // raw string leaves all three null.
        AlipayResult alipayResult = new AlipayResult(response.rawResult);

        LogBuilder logger = LogBuilder.obtain().append("#ALIPAY# onAliPayResult ").
                append("resultStatus=").append(alipayResult.resultStatus).
                append(",memo=").append(alipayResult.memo);

        Logger.get().verbose(logger.toString());

        String errorMsg;
        // The result text is preferred as the user message, with memo as the fallback when result
        // is empty.
        if (TextUtils.isEmpty(alipayResult.result)) {
            errorMsg = alipayResult.memo;
        } else {
            errorMsg = alipayResult.result;
        }

        // Only the two listed status strings count as success; anything else, including a missing
        // status, refreshes the cashier.
        if (!TextUtils.isEmpty(alipayResult.resultStatus)
                && (TextUtils.equals("9000", alipayResult.resultStatus)
                || TextUtils.equals("8000", alipayResult.resultStatus))) {
            confirmPaySuccess(0);

        } else {
            // The reload runs before the toast, so the error message appears while the new pay
            // info is being fetched.
            reloadPayInfo(true);

            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
            }
        }
    }

    /**
     * The argument is WxPayResult.resultErr. needSilentLoop is cleared first, because a delivered
     * result makes the onResume fallback unnecessary.
     */
    private void handleWxPayResult(int transaction) {
        needSilentLoop = false;
        switch (transaction) {
            case -1:
                showToast(ResUtils.getString(R.string.bts_wx_pay_unsignature));
                reloadPayInfo(true);
                break;
            case 0:
                showToast(ResUtils.getString(R.string.bts_wx_pay_success));
                confirmPaySuccess(0);
                break;
            case 1:
                showToast(ResUtils.getString(R.string.bts_wx_pay_failure));
                reloadPayInfo(true);
                break;
            // Both -2 and 2 are treated as a cancel; every non-zero code refreshes the pay info,
            // so a retry is possible.
            case -2:
            case 2:
                // WXPAY_RESULT_CANCEL
                showToast(ResUtils.getString(R.string.bts_wx_pay_cancel));
                reloadPayInfo(true);
                break;
            default:
                showToast(ResUtils.getString(R.string.bts_wx_pay_failure));
                reloadPayInfo(true);
                break;
        }
    }

    /**
     * Requests a preauth string from the server and passes it to the Alipay channel; the result is
     * judged by handleAliPayResult exactly like a normal Alipay payment.
     */
    private void startPreauth() {
        showLoading(ResUtils.getString(R.string.bts_passenger_pay_loading),
                "pay_loading_param", false);
        payManager.requestPreauth(new BtsNetCallback<BtsPreauth>() {
            @Override
            public void onRequestSuccess(BtsPreauth preauth) {
                super.onRequestSuccess(preauth);
                hideLoading();
                final BtsPreauth.PreauthResult preauthResult = preauth.preauthResult;
                // A missing preauthResult or an empty preauthStr ends the attempt with a toast and
                // no reload.
                if (preauthResult == null || TextUtils.isEmpty(preauthResult.preauthStr)) {
                    showToast(ResUtils.getString(R.string.bts_alipay_string_null));
                    return;
                }
                // When confirmPaySuccess follows, checkOrderPayStatus sees isPreauth and polls
                // with checkPreauthStatus instead of checkPayStatus.
                AsyncTaskUtils.execute(new AsyncTaskUtils.AsyncTask2<AlipayResponse>() {
                    @Override
                    protected AlipayResponse doInBackground() {
                        AlipayApi alipayApi = (AlipayApi) PayChannelFactory.get("alipay");
                        AlipayRequest alipayRequest = new AlipayRequest(1);
                        alipayRequest.payString = preauthResult.preauthStr;
                        return alipayApi.pay(activity, alipayRequest);
                    }

                    @Override
                    protected void onPostExecute(AlipayResponse alipayResponse) {
                        handleAliPayResult(alipayResponse);
                    }
                });
            }

            @Override
            public void onRequestError(int status, String errMsg, BtsPreauth preauth) {
                super.onRequestError(status, errMsg, preauth);
                hideLoading();
                // The dialog is shown only when the server sent a message, unlike the prepay error
                // path, which falls back to a generic text.
                if (!TextUtils.isEmpty(preauth.getFullErrorMsg())) {
                    showPayError(preauth.getFullErrorMsg());
                }
                reloadPayInfo(true);
            }

            @Override
            public void onRequestFailure(int errno, String errMsg, Exception e) {
                super.onRequestFailure(errno, errMsg, e);
                hideLoading();
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
                reloadPayInfo(true);
            }
        });
    }

    /**
     * Cancel pending pay requests
     */
    public void cancelPayRequests() {
        // Delegates to the request manager; the status loop's delayed runnables are not removed
        // here.
        payManager.cancelRequests();
    }

    // -------------- Pay result callback ---------------//

    public void confirmPaySuccess(int loopType) {

        // Starts a status loop. Loop type 1 is silent; any other value is visible, showing the
        // confirm dialog and dismissing the cashier without the cancel flag.
        Logger.get().info(TAG, StrUtils.concat("[confirmPaySuccessFromServer] loopType=", loopType));

        // No loop starts for a finishing activity, because the dialogs and presenter would need a
        // live window.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // payLoopType records the most recently started loop; responses from an older loop of the
        // other type are dropped in payCallback's default branch.
        if (loopType != 1) {
            payLoopType = 0;
            showConfirmDialog();
            dismissCashier(false);
        } else {
            // A silent loop leaves the cashier and its dialogs untouched, so the user sees nothing
            // unless the server reports a final status.
            payLoopType = 1;
        }

        // loopCount and startTime are shared by whichever loop is running; restarting resets both,
        // so a new loop gets the full attempt budget.
        loopCount = 0;
        startTime = System.currentTimeMillis();
        // The first check is posted with a 0 ms delay, because the delay is loopCount times
        // LOOP_INTERVAL_MS.
        loopConfirmPaySuccess(loopType);
    }

    /**
     * Closes every dialog and then hides the presenter, which ends a successful payment.
     */
    private void onPayFinished() {
        dismissDialogs();
        onCashierHide();
    }

    private void dismissDialogs() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        hideLoading();
    }

    private void loopConfirmPaySuccess(final int loopType) {

        // The sentinel is checked before the max count, because 200 is larger than 30 and would
        // otherwise be reported as a timeout.
        if (loopCount == LOOP_FINISHED) {
            Logger.get().debug(TAG, "[loopConfirmPaySuccessFromServer] #LOOP_MAX_TIME#");
            return;
        }

        // Gives up after the 31st check. Example: the delays are 0, 500, …, 15000 ms, so the
        // posted delays total 500 × (0+1+…+30) = 232500 ms. A visible loop then shows the generic
        // error and closes everything; a silent loop only logs.
        if (loopCount > MAX_LOOP_COUNT) {
            if (loopType != 1) {
                Logger.get().info(TAG, "[loopConfirmPaySuccessFromServer] #ERROR# TYPE_DEFAULT");
                showPayError(null);
                dismissCashier(true);
                dismissDialogs();
            } else {
                Logger.get().info(TAG, "[loopConfirmPaySuccessFromServer] #ERROR# TYPE_SILENT");
            }
            return;
        }

        // Stops polling once the host is gone, so no callback can reach a released host.
        if (cashierHost == null) {
            return;
        }

        // A dismissed cashier ends the loop but still closes any dialogs the loop had opened.
        if (dismissed) {
            dismissDialogs();
            Logger.get().debug(TAG, "[loopConfirmPaySuccessFromServer] cashier dismiss");
            return;
        }

        // The delay grows linearly with each attempt: the third check waits 2 × 500 = 1000 ms.
        long ms = loopCount * LOOP_INTERVAL_MS;
        Logger.get().debug(StrUtils.concat("loopConfirmPaySuccessFromServer ms->", ms, " |mTotalTimes->", loopCount));

        // The runnable is posted through ThreadUtils and holds this controller until it runs.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOrderPayStatus(loopType);
            }
        }, ms);
    }

    // 查询支付状态
    private final int MAX_LOOP_COUNT = 30;
    /**
     * Base step of the linearly growing delay between status checks.
     */
    private final int LOOP_INTERVAL_MS = 500;

    /**
     * Value assigned to loopCount on a final server status to end the loop; it must stay above
     * MAX_LOOP_COUNT for the order of checks in loopConfirmPaySuccess to hold.
     */
    private final int LOOP_FINISHED = 200;
    private int loopCount = 0;

    /**
     * Set by confirmPaySuccess and used to report elapsed whole seconds with each status request.
     */
    private long startTime = 0;

    /**
     * Sends one status request; the response goes to payCallback, which either finishes or calls
     * loopConfirmPaySuccess again.
     */
    private void checkOrderPayStatus(final int loopType) {
        Logger.get().debug(StrUtils.concat("@@@@@@@@@@@@@@@@@@ [checkOrderPayStatus] loopType=", loopType));

        if (cashierHost == null) {
            return;
        }

        // The count is incremented before the request, so the attempt limit counts requests
        // already sent.
        loopCount++;
        // Integer division truncates to whole seconds: 1999 ms elapsed is sent as 1.
        long totalTimes = (System.currentTimeMillis() - startTime) / 1000;

        // The same callback serves preauth and normal orders; only the server endpoint differs.
        if (payManager.isPreauth()) {
            payManager.checkPreauthStatus(loopType, totalTimes, payCallback);
        } else {
            payManager.checkPayStatus(loopType, totalTimes, payCallback);
        }
    }

    /**
     * Shared callback for every status request in both loop types; each response either ends the
     * loop or schedules the next check.
     */
    private BtsNetCallback<BtsPayResult> payCallback = new BtsNetCallback<BtsPayResult>() {
        @Override
        public void onRequestSuccess(BtsPayResult result) {
            super.onRequestSuccess(result);

            if (cashierHost == null) {
                return;
            }

            Logger.get().debug(StrUtils.concat("++++++++++++[onSuccess] status=", result.getStatus(),
                    " |errMsg=", result.errMsg,
                    " |requestLoopType=", result.payLoopType,
                    " |curLoopType=", payLoopType));

            // Final statuses end the loop regardless of loop type; any other status continues
            // polling.
            switch (result.getStatus()) {
                case PAY_SUCCESS: {
                    Logger.get().info(TAG, "[CALLBACK]----PAY_SUCCESS----");

                    // The sentinel makes any later loopConfirmPaySuccess call in this loop return
                    // at once.
                    loopCount = LOOP_FINISHED;

                    // Callback
                    if (cashierHost != null) {
                        // The host receives the pay info held by the request manager, which
                        // reflects the last fetch or prepareByPayInfo.
                        cashierHost.onPaySuccess(payManager.getPayInfo());
                    }

                    // Redundancy pay success toast
                    if (!TextUtils.isEmpty(result.toast)) {
                        ToastUtils.showInfo(activity, result.toast);
                    }

                    // Post coupon change event
                    if (!TextUtils.isEmpty(payManager.couponId)) {
                        // When a coupon was used, other listeners are told that its state changed.
                        EventBusHelper.getInstance().post(new OrderRouteEvents.CouponChangedEvent(payManager.couponId));
                    }

                    // The host is called before the dialogs close and the presenter hides.
                    onPayFinished();

                    break;
                }

                // All three failure statuses are handled alike: the host is notified and the
                // cashier is dismissed with the cancel flag.
                case PAY_CLOSE:
                case PAY_FAIL:
                case PAY_CALLBACK_FAIL: {
                    Logger.get().info(TAG, "[CALLBACK]----PAY_CLOSE | PAY_FAIL | PAY_CALLBACK_FAIL----");
                    // Stops the loop so that no further check follows this final status.
                    loopCount = LOOP_FINISHED;

                    // callback
                    if (cashierHost != null) {
                        cashierHost.onPayFail();
                    }

                    // Dismisses the cashier with payCancel true, unlike the visible success path,
                    // which passes false.
                    dismissCashier(true);
                    dismissDialogs();

                    // Runs without a loading dialog; reloadPayInfo itself returns early unless the
                    // presenter still reports showing.
                    reloadPayInfo(false);

                    break;
                }

                // Non-final status: a response whose payLoopType differs from the current loop
                // type is dropped, which ends that loop's chain of checks; a matching one
                // schedules the next check.
                default: {
                    // Fix  requestLoopType != mCurLoopType, discard it
                    if (result.payLoopType != payLoopType) {
                        Logger.get().debug(TAG, StrUtils.concat("[onSuccess] Different pay loop type. requestLoopType=",
                                result.payLoopType, " |curLoopType=", payLoopType));
                        return;
                    }
                    Logger.get().info(TAG, "[CALLBACK]----LOOP----");

                    // Continues with the loop type reported in the response, which equals
                    // payLoopType here.
                    loopConfirmPaySuccess(result.payLoopType);
                    break;
                }
            }
        }

        @Override
        public void onRequestError(int status, String errMsg, BtsPayResult errData) {
            super.onRequestError(status, errMsg, errData);
            // A server error is shown in a dialog, but polling continues until the count runs out
            // or a final status arrives.
            String fullError = errData.getFullErrorMsg();
            Logger.get().debug(StrUtils.concat("[onError] loopType=", payLoopType, " |errFullMsg=", fullError));
            showPayError(fullError);
            // Uses the loop type from the error payload, unlike onRequestFailure, which uses the
            // current field.
            loopConfirmPaySuccess(errData.payLoopType);
        }

        @Override
        public void onRequestFailure(int errno, String errMsg, Exception e) {
            super.onRequestFailure(errno, errMsg, e);
            Logger.get().debug(StrUtils.concat("[onFail] loopType=", payLoopType));
            if (!TextUtils.isEmpty(errMsg)) {
                showPayError(errMsg);
            }
            // A transport failure also counts as an attempt, since loopCount was already
            // incremented before the request.
            loopConfirmPaySuccess(payLoopType);
        }
    };


    // ---------------- Private presenter --------------//

    private void showCashier(BtsPayInfo payInfo) {
        // Binding a presenter to a finishing activity would fail, so the pay info is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (cashierPresenter != null) {
            // This controller is passed as the callback, so presenter events return to the
            // CashierCallback and BtsPayActionListener methods below.
            cashierPresenter.bind(payInfo.orderId, payInfo, this);
            cashierPresenter.show();
        }
    }

    /**
     * The payCancel flag is passed straight to the presenter: true on failure and timeout, false
     * when a visible loop starts.
     */
    private void dismissCashier(boolean payCancel) {
        if (cashierPresenter != null) {
            cashierPresenter.dismiss(payCancel);
        }
    }

    /**
     * Builds a two-button alert from server text; only confirm acts, by dispatching goUrl when it
     * is present.
     */
    private void showAlert(BtsAlertInfo alertInfo) {

        final String cancel = alertInfo.cancelBtn;
        String ok = alertInfo.confirmBtn;
        final String goUrl = alertInfo.goUrl;
        CommonDialog dialog = DialogFactory.createAlert(activity, alertInfo.message, ok, cancel,
                new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                if (!TextUtils.isEmpty(goUrl)) {
                    Dispatcher.getInstance().dispatch(activity, goUrl);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }
        });

        // The factory result is null-checked here but not in showPayError.
        if (dialog != null) {
            dialog.show("psg_pay_common_alert");
        }
    }

    /**
     * A null or empty message becomes the generic pay-fail text before the activity check.
     */
    private void showPayError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResUtils.getString(R.string.bts_pay_response_fail);
        }

        // No dialog is created for a finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A single OK button with no listener, so closing the dialog has no further effect.
        DialogFactory.createAlert(activity, errorMsg,
                ResUtils.getString(R.string.bts_common_dlg_ok), null)
                .show("pay_err");
    }

    private void showConfirmDialog() {
        // Any earlier confirm dialog is dismissed and a new one is created and shown for each
        // visible round. dismissDialogs only dismisses it.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        Logger.get().verbose("checkDialog confirmPaySuccessFromServer");
        confirmDialog = DialogFactory.createLoading(activity, ResUtils.getString(R.string.bts_passenger_pay_loading), true);
        confirmDialog.show("pay_status_confirm");
    }

    /**
     * Only one loading dialog is kept: the previous one is dismissed before a new one is created
     * and its reference replaced.
     */
    private void showLoading(String msg, String flag, boolean cancelable) {
        Logger.get().verbose("loadingDialog showLoading");
        // Without this, repeated calls would leave older dialogs on screen that nothing could
        // dismiss.
        hideLoading();
        loadingDialog = DialogFactory.createLoading(activity, msg, cancelable);
        loadingDialog.show(flag);
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the message as an info toast on the cashier's activity.
     */
    private void showToast(String message) {
        ToastUtils.showInfo(activity, message);
    }

    public void cancelCashier() {
        // Cancels only while the presenter reports showing, so repeated calls, for example from
        // onDestroy and onCashierClose, are harmless.
        if (cashierPresenter != null && cashierPresenter.isShowing()) {
            cashierPresenter.cancel();
        }
    }

    // ---------------- CashierCallback ---------------- //

    @Override
    public void onCashierAction(int type) {
    }

    @Override
    public void onCashierHide() {
        // Hides without dismissing, so no dismiss callback and no cancel flag are involved.
        if (cashierPresenter != null && cashierPresenter.isShowing()) {
            cashierPresenter.hide();
        }
    }

    /**
     * Cashier has been displayed. Start observing the activity lifecycle.
     */
    @Override
    public void onCashierShown() {
        // Registering here, rather than in the constructor, limits the onResume and onDestroy
        // handlers to the time the cashier is shown.
        Logger.get().info(TAG, StrUtils.concat("[onCashierShowed]  mNeedLoopSilent4WX=", needSilentLoop));
        if (activity != null) {
            activity.getLifecycle();
            // LifecycleRegistry dispatches events that already happened to a newly added observer,
            // so onResume can run right away while the activity is resumed.
            activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * Starts a silent pay status check if one is pending after a WeChat payment.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.get().info(TAG, StrUtils.concat("[onResume] Activity=", activity, " |mNeedLoopSilent4WX=", needSilentLoop));
        // The flag is cleared before the loop starts, so a second resume does not start another
        // silent loop.
        if (needSilentLoop) {
            needSilentLoop = false;
            confirmPaySuccess(1);
        }
    }

    /**
     * When Activity#onDestroy method called, cancel the cashier.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.get().info(TAG, StrUtils.concat(" ###### [onDestroy] Activity=", activity, " |mNeedLoopSilent4WX=",
                needSilentLoop));
        // Clearing the flag prevents a silent loop from being started later for a destroyed
        // activity.
        needSilentLoop = false;
        cancelCashier();
    }

    /**
     * Cashier hide, stop observing the activity lifecycle.
     */
    @Override
    public void onCashierDismissed() {
        // Any running status loop stops at its next step.
        dismissed = true;
        Logger.get().info(TAG, "[onCashierDismiss]");
        if (activity != null) {
            activity.getLifecycle();
            // Removing the observer ends the onResume silent-loop check for this cashier.
            activity.getLifecycle().removeObserver(this);
        }
    }


    // ---------------- BtsPayActionListener ---------------- //

    @Override
    public void onCashierRefresh(boolean loading) {
        // Unlike reloadPayInfo, a refresh requested by the view is not gated on the showing state
        // or on payManager.refreshable.
        if (cashierPresenter != null) {
            cashierPresenter.setRefreshing(false);
        }
        fetchPayInfo(loading);
    }

    @Override
    public void onPayWayChecked(int payWay, String payOrderId, String payWayChannel, int payActivityId) {
        // Blocks payment with a toast when the channel is not "0", an activity id is set and
        // payWay is 0.
        if (!"0".equals(payWayChannel) && payActivityId > 0 && payWay == 0) {
            showToast(ResUtils.getString(R.string.bts_order_detail_pay_way_none));
            return;
        }
        // The pay order id is passed as the extra argument of the prepay request.
        startPayment(payWay, payOrderId);
    }

    @Override
    public void onCashierClose() {
        cancelCashier();
    }

    @Override
    public void onSelectCoupon(String url, String couponExtra) {
        // The coupon extra held by the request manager is passed as the last argument, which
        // selectCoupon sends as coupon_extra.
        selectCoupon(activity, couponExtra, url, payManager.couponExtra);
    }

    @Override
    public void onCashierResult(int code, String extra) {
        // An extra of "1" cancels pending pay requests; the code argument is not read.
        if (TextUtils.equals("1", extra)) {
            BtsCashierController.this.cancelPayRequests();
        }
    }

    /**
     * Appends order_id, taken from the third argument, and coupon_extra to the second argument as
     * a query, then opens that page with a callback named selectCouponSuccess.
     */
    private void selectCoupon(Context context, String url, final String logTag, String extra) {
        // Initial capacity only; the map receives two entries.
        HashMap<String, Object> params = new HashMap<>(48);
        HttpParamUtils.put(params, "order_id", logTag);
        HttpParamUtils.put(params, "coupon_extra", extra);
        // The query is built from the map, so the two entries appear in the map's iteration order.
        String newUrl = HttpParamUtils.appendQuery(url, HttpParamUtils.toQuery(params));
        CouponSelectParam param = CouponSelectParam.builder()
                .setFlag(false)
                .setTitle(ResUtils.getString(R.string.bts_conpon_select_title))
                .setFunctions(Arrays.asList((CouponSelectCallback) new CouponSelectCallback() {
                    @Override
                    public JSONObject onCall(FlexBox flexBox, JSONObject jsonObject) {
                        Logger.get().debug(TAG, LogBuilder.obtain().append("[selectCouponSuccess] json=").append(jsonObject).toString());
                        try {
                            if (jsonObject != null) {
                                // The page returns the chosen coupon id under d_id; optString
                                // yields an empty string when the key is missing.
                                String couponId = jsonObject.optString("d_id");
                                if (!TextUtils.isEmpty(couponId)) {
                                    // Stores the new coupon and refetches pay info with a loading
                                    // dialog, so prices reflect the coupon.
                                    setCouponId(couponId);
                                    fetchPayInfo(true);
                                    return null;
                                }
                                // An empty id shows an error toast with nothing after the colon.
                                showToast(
                                        ResUtils.getString(R.string.bts_conpon_select_error) + ":" + couponId);
                                return null;
                            }

                            try {
                                // When no JSON arrived, the reply to the page is parsed from a
                                // string resource; a parse failure is logged and null is returned.
                                return new JSONObject(ResUtils.getString(R.string.bts_conpon_select_error_param));
                            } catch (JSONException e) {
                                Logger.get().error(e);
                                return null;
                            }
                        } finally {
                            // The finally block closes the page on every path, including the early
                            // returns.
                            flexBox.finishSelf();
                        }
                    }

                    @Override
                    public String getName() {
                        // The name under which the page invokes this callback.
                        return "selectCouponSuccess";
                    }
                }))
                .build();

        Dispatcher.getInstance().dispatch(context, newUrl, param);
    }

    /**
     * Holds the three fields parsed from Alipay's raw result string; the field that is not found
     * stays null.
     */
    public static final class AlipayResult {
        String resultStatus;
        String memo;
        public String result;

        AlipayResult(String res) {
            if (TextUtils.isEmpty(res)) {
                return;
            }

            // Segments are separated by semicolons, and each one is matched by the key it starts
            // with.
            String[] kvs = res.split(";");
            for (String kv : kvs) {
                // The checks are independent ifs, so one segment may match more than one key
                // prefix.
                if (kv.startsWith("resultStatus")) {
                    resultStatus = fetchKeyValue(kv, "resultStatus");
                }

                if (kv.startsWith("result")) {
                    result = fetchKeyValue(kv, "result");
                }

                if (kv.startsWith("memo")) {
                    memo = fetchKeyValue(kv, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        /**
         * Returns the text between key={ and the last closing brace in the segment. Example:
         * memo={ok} gives ok. A segment whose indices are out of range throws, the exception is
         * logged, and the empty string is returned.
         */
        private String fetchKeyValue(String raw, String key) {
            String value = "";
            try {
                String param = key + "={";
                // Using the last closing brace keeps braces nested inside the value.
                int countForValue = raw.lastIndexOf("}");
                value = raw.substring(raw.indexOf(param) + param.length(), countForValue);
            } catch (StringIndexOutOfBoundsException e) {
                Logger.get().error(e);
            }
            return value;
        }
    }
}
