package com.didi.didipay.pay;

import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;

/**
 * 支付流程控制: the page now paying registers its callback; prepay and result polling stop when
 * an answer settles the pay, or when the page goes.
 */
public final class PayFlowController {

    public interface PayFlowCallback {
        /** The prepay answered 201: the pay needs the password. */
        void onVerifyRequired(DidipayBaseResponse response);

        void onPayFailed(int errorCode, String errorMsg);

        void onQuerySuccess(DidipayResultInfoResponse response);

        void onQueryFailed(int errorCode);
    }

    private static final PayFlowController INSTANCE = new PayFlowController();

    private PayFlowCallback callback;
    private boolean prepaying;
    private boolean querying;

    private PayFlowController() {
    }

    public static PayFlowController getInstance() {
        return INSTANCE;
    }

    public PayFlowCallback getCallback() {
        return callback;
    }

    public void setCallback(PayFlowCallback callback) {
        this.callback = callback;
    }

    public void startPrepay() {
        prepaying = true;
    }

    public void stopPrepay() {
        prepaying = false;
    }

    public boolean isPrepaying() {
        return prepaying;
    }

    public void startQuery() {
        querying = true;
    }

    public void stopQuery() {
        querying = false;
    }

    public boolean isQuerying() {
        return querying;
    }
}
