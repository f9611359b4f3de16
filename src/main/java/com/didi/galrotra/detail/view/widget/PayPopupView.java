/*
 * Runs a payment popup whose entry point is prepareData: given pay info it shows at once,
 * otherwise it requests pay info (type 1) or an add-price result (type 4) through RpcManager
 * behind a loading dialog. The response callbacks store the result in payInfo, reconcile couponId,
 * and then either show the popup, rebind an already visible pay view, or hand off to a standalone
 * BtsPayInfoView. payInfoViewListener reacts to events from that view by refetching pay info,
 * posting completion events through EventCenter, or dismissing. orderId, payType, payInfo,
 * couponId and loadingDialog are shared mutable state across all of these paths. dismiss clears
 * the coupon and releases the pay view.
 */
package com.didi.galrotra.detail.view.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.service.BtsIncreasePriceRequest;
import com.didi.galrotra.common.pay.BtsPayController;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.galrotra.common.pay.view.BtsPayInfoView;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.net.request.BtsPayInfoRequest;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.sdk.util.ToastHelper;

public class PayPopupView extends BasePopupDialog{
    /**
     * Either found in the inflated layout by bindContent or created directly in payInfoCallback
     * when the server asks for no popup.
     */
    private BtsPayInfoView payInfoView;
    /**
     * Coupon chosen for the current flow. It is reset to empty when the pay type changes and to
     * null on dismiss; while empty, payInfoCallback adopts the server's coupon, otherwise it
     * overrides the server's.
     */
    private String couponId;

    private String orderId = "";
    private int payType = 1;
    private BtsPayInfo payInfo;
    /**
     * Default sent with every request; setIsoCode only replaces it with a non-empty value.
     */
    private String isoCode = "CN";
    private Activity activity;

    /**
     * Holds the most recent progress dialog; each showLoadingDialog call overwrites this
     * reference.
     */
    private BtsDialog loadingDialog;
    private BtsPayInfoView.PayStateListener payInfoViewListener = new BtsPayInfoView.PayStateListener() {
        @Override
        public void onPaymentModeChanged(int type) {
            // Tests the stored payType, not the type argument, and only type 1 refetches. The
            // request carries the order id and the current payInfo's coupon, so payInfo is
            // dereferenced here.
            if (PayPopupView.this.payType == 1) {
                PayPopupView.this.showLoadingDialog(ResourceStrings.getString2(R.string.bts_passenger_pre_pay_param_loading), "pre_p_o_loading");
                BtsPayInfoRequest request = new BtsPayInfoRequest(PayPopupView.this.orderId, PayPopupView.this.payInfo.getCouponId());
                request.setIsoCode(PayPopupView.this.isoCode);
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPayInfo>(PayPopupView.this.payInfoCallback) {
                });
            }
        }

        @Override
        public void onPayCancelled(boolean isAlipay) {
            // Refreshes only when the popup is showing, the pay view is visible, payInfo is
            // flagged needRefresh, an order id is known, and the flow is type 1.
            if (PayPopupView.this.isShowing2() && PayPopupView.this.payInfoView != null && PayPopupView.this.payInfoView.getVisibility() == View.VISIBLE && PayPopupView.this.payInfo != null && PayPopupView.this.payInfo.needRefresh && !TextUtils.isEmpty(PayPopupView.this.orderId) && PayPopupView.this.payType == 1) {
                if (PayPopupView.this.payInfoView != null) {
                    // Clears the refresh flag on the view before the new pay info arrives.
                    PayPopupView.this.payInfoView.setNeedRefreshPayType(false);
                }
                // Only Alipay cancellations show a loading dialog; other cancellations refetch
                // without one.
                if (isAlipay) {
                    PayPopupView.this.showLoadingDialog(ResourceStrings.getString2(R.string.bts_passenger_pre_pay_param_loading), "pre_p_o_refreshing");
                }
                BtsPayInfoRequest request = new BtsPayInfoRequest(PayPopupView.this.orderId, PayPopupView.this.payInfo.getCouponId());
                request.setIsoCode(PayPopupView.this.isoCode);
                RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPayInfo>(PayPopupView.this.payInfoCallback) {
                });
            }
        }

        @Override
        public void onPayFinished(boolean result) {
            String name;
            boolean marginRefundSucc = false;
            LogUtils2.debug("onPayResult ->" + result);
            // Results arriving after the activity is gone or finishing are ignored entirely.
            if (PayPopupView.this.activity != null && !PayPopupView.this.activity.isFinishing()) {
                if (result) {
                    if (PayPopupView.this.payType == 5) {
                        marginRefundSucc = true;
                    }
                    // Maps the pay type to an event name: 1, 2 and 4 share "order_pay_finish", 5
                    // and 6 get their own names, and any other type posts a null name.
                    switch (PayPopupView.this.payType) {
                        case 1:
                        case 2:
                        case 4:
                            name = "order_pay_finish";
                            break;
                        case 5:
                            name = "payMarginSuccess";
                            break;
                        case 6:
                            name = "payUniversalSuccess";
                            break;
                        default:
                            name = null;
                            break;
                    }
                    // Type 5 posts without an order id; every other type sends orderId, with null
                    // replaced by "". Example: type 2 with order "abc" posts ("abc",
                    // "order_pay_finish").
                    if (marginRefundSucc) {
                        EventCenter.post2(null, name);
                    } else {
                        EventCenter.post2(PayPopupView.this.orderId == null ? "" : PayPopupView.this.orderId, name);
                    }
                    BtsLifecycleHandler.ResumeGate mLifecycleController = AppContext.getLifecycleController(PayPopupView.this.getActivity());
                    // With no lifecycle controller the popup closes immediately; otherwise
                    // dismissal is deferred through runWhenResumed.
                    if (mLifecycleController == null) {
                        PayPopupView.this.dismiss();
                    } else {
                        mLifecycleController.runWhenResumed(new Runnable() {
                            @Override
                            public void run() {
                                PayPopupView.this.dismiss();
                                LogUtils2.debug("dismiss");
                            }
                        });
                    }
                    LogUtils2.debug("after post runnable");
                    return;
                }
                LogUtils2.debug(ReusableStringBuilder.getInstance().append("onPayResult  isShowing()->").append(PayPopupView.this.isShowing2()).append("->").append(PayPopupView.this.payType).toString());
                // On failure a hidden type-1 popup re-enters prepareData. A non-null payInfo there
                // reshows it without a request, a null payInfo triggers a fresh fetch, and an
                // empty orderId makes the call do nothing.
                if (!PayPopupView.this.isShowing2() && PayPopupView.this.payType == 1) {
                    PayPopupView.this.prepareData(PayPopupView.this.orderId, 1, PayPopupView.this.payInfo);
                }
            }
        }
    };

    /**
     * Raw ResponseCallback; onFinish casts the base object to the add-price result.
     */
    private ResponseCallback<BtsOrderAddPriceResult> addPriceCallback = new ResponseCallback() {
        @Override
        public void onFinish(BtsBaseObject object) {
            handleAddPriceResult((BtsOrderAddPriceResult) object);
        }

        public void handleAddPriceResult(BtsOrderAddPriceResult result) {
            String errMsg;
            // The loading dialog is dismissed before any branch, so success and failure both clear
            // it.
            super.onFinish(result);
            if (PayPopupView.this.loadingDialog != null) {
                PayPopupView.this.loadingDialog.dismissWhenReady(AppContext.getLifecycleController(PayPopupView.this.getActivity()));
            }
            if (PayPopupView.this.activity != null && !PayPopupView.this.activity.isFinishing()) {
                // A null result or a non-zero errNo shows a toast with the server's errMsg when
                // non-empty, falling back to the default price-failure text.
                if (result == null || result.errNo != 0) {
                    errMsg = ResourceStrings.getString2(R.string.bts_order_detail_get_price_fail);
                    if ((result == null || TextUtils.isEmpty(result.errMsg)) ? false : true) {
                        errMsg = result.errMsg;
                    }
                    ToastHelper.showShortInfo(AppContext.getAppContext(), errMsg);
                    return;
                } else if (result.priceDetail == null || TextUtils.isEmpty(result.priceDetail.getTitle())) {
                    EventCenter.post2(PayPopupView.this.orderId, "order_pay_finish");
                } else {
                    // Otherwise the price detail becomes the pay info for bindContent when the
                    // popup shows.
                    PayPopupView.this.payInfo = result.priceDetail;
                    PayPopupView.this.show();
                }
            }
        }
    };

    /**
     * Shared by every pay-info request: prepareData, updateCouponId, mode changes and cancel
     * refreshes.
     */
    private ResponseCallback<BtsPayInfo> payInfoCallback = new ResponseCallback() {
        @Override
        public void onFinish(BtsBaseObject object) {
            handlePayInfo((BtsPayInfo) object);
        }

        public void handlePayInfo(BtsPayInfo payInfo) {
            String errMsg;
            super.onFinish(payInfo);
            // A null response toasts with the activity as context, unlike the error branch below,
            // which uses the application context.
            if (payInfo == null) {
                errMsg = ResourceStrings.getString2(R.string.bts_order_detail_get_price_fail);
                ToastHelper.showShortInfo(PayPopupView.this.getActivity(), errMsg);
            } else if (payInfo.errNo != 0) {
                if (BtsPayController.getInstance().handleUnderLineError(payInfo, PayPopupView.this.orderId)) {
                    // This early return leaves the loading dialog to whatever handled the error.
                    return;
                }
                // A server alert replaces the toast; the loading dialog is cleared before the
                // alert opens.
                if (payInfo.alertInfo != null) {
                    if (PayPopupView.this.loadingDialog != null) {
                        PayPopupView.this.loadingDialog.dismissWhenReady(AppContext.getLifecycleController(PayPopupView.this.getActivity()));
                    }
                    PayPopupView.this.showAlert(payInfo.alertInfo);
                    return;
                }
                errMsg = ResourceStrings.getString2(R.string.bts_order_detail_get_price_fail);
                if (!TextUtils.isEmpty(payInfo.errMsg)) {
                    errMsg = payInfo.errMsg;
                }
                ToastHelper.showShortInfo(AppContext.getAppContext(), errMsg);
            } else {
                PayPopupView.this.payInfo = payInfo;
                // Keeps a user-picked coupon across refetches. Example: after
                // updateCouponId("c1"), a response naming another coupon is overwritten back to
                // "c1".
                if (TextUtils.isEmpty(PayPopupView.this.couponId)) {
                    PayPopupView.this.couponId = PayPopupView.this.payInfo.getCouponId();
                } else {
                    PayPopupView.this.payInfo.setCouponId(PayPopupView.this.couponId);
                }
                // A hidden popup or missing pay view means a first display; a visible popup just
                // rebinds with the new data.
                if (!PayPopupView.this.isShowing2() || PayPopupView.this.payInfoView == null) {
                    // When isShowPopup is "0" payment starts in a standalone pay view that
                    // receives the loading dialog, and this method returns without dismissing it.
                    if (TextUtils.equals(payInfo.isShowPopup, "0")) {
                        PayPopupView.this.payInfoView = new BtsPayInfoView(PayPopupView.this.activity);
                        PayPopupView.this.payInfoView.startPayWithDialog(PayPopupView.this.orderId, PayPopupView.this.payInfo, PayPopupView.this.payInfoViewListener, PayPopupView.this.loadingDialog);
                        return;
                    }
                    PayPopupView.this.show();
                } else {
                    PayPopupView.this.payInfoView.setPayInfo(PayPopupView.this.payInfo);
                    PayPopupView.this.payInfoView.bindData();
                }
            }
            // Reached on the toast, show and rebind paths, so each of them clears the loading
            // dialog.
            if (PayPopupView.this.loadingDialog != null) {
                PayPopupView.this.loadingDialog.dismissWhenReady(AppContext.getLifecycleController(PayPopupView.this.getActivity()));
            }
        }
    };

    public PayPopupView(@NonNull Activity activity) {
        super(activity);
        // Kept for the finishing checks in the callbacks and for creating the standalone pay view.
        this.activity = activity;
        setHeaderEnabled(false);
    }

    @Override
    protected boolean bindContent(View contentView) {
        // Without pay info there is nothing to bind, so no content is produced.
        if (this.payInfo == null) {
            return false;
        }

        this.payInfoView = (BtsPayInfoView) contentView.findViewById(R.id.bts_pay_popup_layoit);
        View myBackBtn = this.payInfoView.findViewById(R.id.bts_half_screen_cancel);
        myBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hands the current type, order, pay info and listener to the view; bindData's result
        // becomes the bind result.
        this.payInfoView.setPayParams(this.payType, this.orderId, this.payInfo, this.payInfoViewListener);
        return this.payInfoView.bindData();
    }

    public void setIsoCode(String isoCode) {
        if (!TextUtils.isEmpty(isoCode)) {
            this.isoCode = isoCode;
        }
    }

    /**
     * 支付流程入口
     * @param type 支付类型
     * @param payInfo 支付参数
     */
    public void prepareData(String orderId, int type, BtsPayInfo payInfo) {
        // Proceeds only with a non-empty order id, or for types 5 and 6, which may come without
        // one. Example: prepareData("", 1, info) returns silently.
        if (!TextUtils.isEmpty(orderId) || type == 5 || type == 6) {

            LogUtils2.debug(ReusableStringBuilder.getInstance().append("prepareData payType->").append(type).toString());

            // Type 6 takes the order id from the pay info when one is supplied.
            if (type == 6 && payInfo != null) {
                this.orderId = payInfo.orderId; //使用支付参数中的订单号
            } else {
                this.orderId = orderId;
            }
            // Switching pay types drops the previous coupon choice.
            if (this.payType != type) {
                this.couponId = "";
            }
            this.payType = type;

            // Supplied pay info skips the network for any type and shows the popup directly.
            if (payInfo != null) {
                this.payInfo = payInfo;
                show();
                return;
            }

            // Only types 1 and 4 fetch data; any other type without pay info just keeps the fields
            // set above.
            switch (this.payType) {
                case 1:
                    showLoadingDialog(ResourceStrings.getString2(R.string.bts_passenger_pre_pay_param_loading), "pre_p_o_loading");
                    // The first type-1 request sends an empty coupon, so the server's coupon is
                    // adopted through payInfoCallback.
                    BtsPayInfoRequest request = new BtsPayInfoRequest(orderId, "");
                    request.setIsoCode(this.isoCode);
                    RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPayInfo>(this.payInfoCallback) {
                    });
                    return;
                case 4:
                    showLoadingDialog(ResourceStrings.getString2(R.string.bts_passenger_pre_pay_param_loading), "pre_p_loading");
                    BtsIncreasePriceRequest btsIncreasePriceRequest = new BtsIncreasePriceRequest(orderId, 0, 2);
                    btsIncreasePriceRequest.setIsoCode(this.isoCode);
                    // The result goes to addPriceCallback rather than payInfoCallback.
                    RpcManager.getInstance().executeRequest(btsIncreasePriceRequest, new ResponseCallbackAdapter<BtsOrderAddPriceResult>(this.addPriceCallback) {
                    });
                    return;
                default:
                    return;
            }
        }
    }

    private void showLoadingDialog(String message, String tag) {
        this.loadingDialog = BtsDialogFactory.showProgressDialog(getActivity(), message, false);
        this.loadingDialog.show(tag);
    }

    /**
     * Ignored unless the flow is type 1. The chosen coupon is written into the stored pay info and
     * the field before refetching, and payInfoCallback then reapplies it to the response.
     */
    public void updateCouponId(String couponId) {
        if (this.payType == 1) {
            if (this.payInfo != null) {
                this.payInfo.setCouponId(couponId);
            }
            this.couponId = couponId;
            showLoadingDialog(ResourceStrings.getString2(R.string.bts_passenger_pre_pay_param_loading), "pre_p_o_loading");
            BtsPayInfoRequest request = new BtsPayInfoRequest(this.orderId, this.couponId);
            request.setIsoCode(this.isoCode);
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPayInfo>(this.payInfoCallback) {
            });
        }
    }

    private void showAlert(@NonNull BtsAlertInfo alertInfo) {
        String cancel = alertInfo.cancelBtn;
        String confirm = alertInfo.confirmBtn;
        final String url = alertInfo.goUrl;
        // The confirm text is passed before the cancel text; confirming opens goUrl when
        // non-empty, and cancelling does nothing.
        BtsDialogFactory.showTwoButtonDialog(getActivity(), alertInfo.message, confirm, cancel, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                if (!TextUtils.isEmpty(url)) {
                    DispatchRouter.getInstance().openUrl(PayPopupView.this.getActivity(), url);
                }
            }

            @Override
            public void onNegative() {
            }
        }).show("psg_pay_common_alert");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_order_detail_pay_popup_layout;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the coupon lets the next response's coupon be adopted.
        this.couponId = null;
        if (this.payInfoView != null) {
            this.payInfoView.release();
        }
    }

    /**
     * Performs a plain dismiss, with the same coupon reset and view release.
     */
    public void setupDismissListener() {
        this.dismiss();
    }
}
