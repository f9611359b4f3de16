/*
 * Stand-in for the DiDi Pay cashier SDK's pay page presenter. It asks the cashier server for the
 * pay info and shows the answer on DidipayMainView: the pay info, or the error with a button that
 * closes the cashier. The cashier server is a billing service (NetRequestManager): it answers
 * every request as failed, so the caller (DidipayTask's callback) hears onFailed, or onCancel
 * when the user closes the page.
 */
package com.didi.didipay.pay.page.impl;

import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.PayFlowController;
import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.net.NetRequestManager;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayPayInfoResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.page.Page;
import com.didi.didipay.pay.page.PageView;
import com.didi.didipay.pay.presenter.DidipayPayCallback;
import com.didi.didipay.pay.util.UiThreadExecutor;
import com.didi.didipay.pay.view.DidipayMainView;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

public class PayInfoPage extends Page implements DidipayPayCallback, PayFlowController.PayFlowCallback {

    private DidipayMainView view;
    private DidipayGetPayInfo payInfo;
    private boolean reported;

    @Override
    protected void onAttach() {
        view = new DidipayMainView(activity);
        view.setPresenter(this);
        PayFlowController.getInstance().setCallback(this);
        view.showLoading();
        UiThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                NetRequestManager.getInstance().getPayInfo();
            }
        });
    }

    @Override
    public PageView getPageView() {
        return view;
    }

    public void onPayInfoEvent(DidipayPayInfoResponse response) {
        if (response != null && response.isSuccess() && response.payInfo != null) {
            payInfo = response.payInfo;
            view.showPayInfo(payInfo, true);
        } else {
            showFailure(response);
        }
    }

    public void onPayCompleted() {
        report(true);
        activity.finish();
    }

    public void showCouponInfo(DidipayCouponInfo couponInfo) {
        updateCouponInfo(couponInfo);
    }

    public void updateCouponInfo(DidipayCouponInfo couponInfo) {
        if (payInfo != null) {
            view.showPayInfo(payInfo, true);
        }
    }

    private void showFailure(DidipayBaseResponse response) {
        DidipayErrorStateView.ErrorStateInfo info = new DidipayErrorStateView.ErrorStateInfo();
        info.message = response != null ? response.error_msg : NetRequestManager.MSG_UNAVAILABLE;
        info.singleButton = true;
        info.rightButtonText = activity.getString(android.R.string.ok);
        view.showErrorState(info, new DidipayErrorStateView.ErrorStateListener() {
            @Override
            public void onPrimaryClick() {
                report(false);
                activity.finish();
            }

            @Override
            public void onSecondaryClick() {
            }
        });
    }

    /** Tells DidipayTask's caller once how the pay ended; closing without an answer is a cancel. */
    private void report(boolean success) {
        if (reported) {
            return;
        }
        reported = true;
        DidipayTask.CallBack callBack = DidipayTask.getInstance().getPayListener();
        if (callBack != null) {
            if (success) {
                callBack.onSuccess();
            } else if (payInfo == null) {
                callBack.onFailed();
            } else {
                callBack.onCancel();
            }
        }
        DidipayTask.getInstance().clearCallback();
    }

    @Override
    public void onBalanceSwitch(String selected) {
    }

    @Override
    public void onAgreementClick(String url) {
    }

    @Override
    public void onCloseClick() {
        report(false);
        activity.finish();
    }

    @Override
    public void onPayMethodClick() {
        if (payInfo != null && pageListener != null) {
            pageListener.addPage(new CardListPage(), 0, payInfo);
        }
    }

    @Override
    public void onDiscountClick() {
        NetRequestManager.getInstance().getCouponInfo("didipay_event_get_coupon_info_main_view", 1);
    }

    @Override
    public void onPayClick() {
        view.showLoadingState();
        PayFlowController.getInstance().startPrepay();
        NetRequestManager.getInstance().prepay(null);
    }

    @Override
    public void onVerifyRequired(DidipayBaseResponse response) {
        view.showContentState();
    }

    @Override
    public void onPayFailed(int errorCode, String errorMsg) {
        PayFlowController.getInstance().stopPrepay();
        DidipayBaseResponse response = new DidipayBaseResponse();
        response.error_code = errorCode;
        response.error_msg = errorMsg;
        showFailure(response);
    }

    @Override
    public void onQuerySuccess(DidipayResultInfoResponse response) {
        view.showResult(response);
    }

    @Override
    public void onQueryFailed(int errorCode) {
        showFailure(null);
    }
}
