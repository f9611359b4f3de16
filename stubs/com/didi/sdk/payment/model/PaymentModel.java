/*
 * Stand-in for the payment SDK's cashier model (the cashier's server side). It is a billing
 * service: every request is answered with a failure, so nothing is ever paid.
 */
package com.didi.sdk.payment.model;

import android.content.Context;

import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Every method fails its callback at once on the calling thread; the Context is ignored and no
 * state is kept.
 */
public class PaymentModel {

    public PaymentModel(Context context) {
    }

    private static IOException unpaid() {
        return new IOException("payment service not available");
    }

    public void getPaymentInfo(DidiPayData.Param param, RpcService.Callback<RpcPayment> callback) {
        if (callback != null) {
            callback.onFailure(unpaid());
        }
    }

    public void payCalculate(DidiPayData.Param param, CalculationInfo calculateParam, RpcService.Callback<RpcPay> callback) {
        if (callback != null) {
            callback.onFailure(unpaid());
        }
    }

    public void createPay(DidiPayData.Param param, PayInfo.Pay payParam, RpcService.Callback<RpcCreatePay> callback) {
        if (callback != null) {
            callback.onFailure(unpaid());
        }
    }

    public void queryPay(DidiPayData.Param param, ResultCallback<RpcPayResult> callback) {
        if (callback != null) {
            callback.failure(unpaid());
        }
    }
}
