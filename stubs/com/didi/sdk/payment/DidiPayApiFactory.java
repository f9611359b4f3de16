/*
 * Stand-in for the payment SDK's entry: an IDidiPayApi that pays nothing. Every payment, wallet
 * and card request opens no screen; requests with a callback are answered with a failure (unpaid).
 * Signing for no-password pay is not done: its finish listener is told at once, so the caller's
 * flow goes on as when the user leaves the signing screen.
 */
package com.didi.sdk.payment;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Each createDidiPay call hands out a fresh UnpaidApi. In it, every callback-taking request fails
 * at once, on the caller's thread, with the same IOException message. queryPay reports through
 * failure rather than onFailure because it takes a ResultCallback.
 */
public class DidiPayApiFactory {

    public static IDidiPayApi createDidiPay() {
        return new UnpaidApi();
    }

    private static final class UnpaidApi implements IDidiPayApi {
        private static IOException unavailable() {
            return new IOException("payment service not available");
        }

        private static void finishSign(Activity activity, DIdiNoPasswordData.Param param) {
            if (param != null && param.listener != null && activity != null) {
                param.listener.onFinish(activity);
            }
        }

        @Override
        public void pay(Activity activity, DidiPayData.Param payParam, int requestCode) {
        }

        @Override
        public void pay(android.app.Fragment fragment, DidiPayData.Param payParam, int requestCode) {
        }

        @Override
        public void paypal(Activity activity, DIdiNoPasswordData.Param param, int requestCode) {
        }

        @Override
        public void paypal(Fragment fragment, DIdiNoPasswordData.Param param, int requestCode) {
        }

        @Override
        public void sign(Activity activity, DIdiNoPasswordData.Param signParam, int requestCode) {
            finishSign(activity, signParam);
        }

        @Override
        public void sign(android.app.Fragment fragment, DIdiNoPasswordData.Param signParam, int requestCode) {
            // A sign from a Fragment that is null or has no Activity finishes silently, because
            // finishSign skips the listener, so that caller's flow does not go on.
            finishSign(fragment != null ? fragment.getActivity() : null, signParam);
        }

        @Override
        public void paypalVerify(Activity activity, DIdiNoPasswordData.Param paramSign, String verifyCode,
                                 int verifyType, RpcService.Callback<RpcBase> onResultCallBack) {
            if (onResultCallBack != null) {
                onResultCallBack.onFailure(unavailable());
            }
        }

        @Override
        public void wallet(Activity activity, DidiWalletData walletData) {
        }

        @Override
        public void wallet(android.app.Fragment fragment, DidiWalletData walletData) {
        }

        @Override
        public void prePay(Activity activity, DidiPrepayData.Param prepayParam, int requestCode) {
        }

        @Override
        public void prePay(android.app.Fragment fragment, DidiPrepayData.Param prepayParam, int requestCode) {
        }

        @Override
        public void getPaymentInfo(Context ctx, DidiPayData.Param param, RpcService.Callback<RpcPayment> callback) {
            if (callback != null) {
                callback.onFailure(unavailable());
            }
        }

        @Override
        public void payCalculate(Context ctx, DidiPayData.Param param, CalculationInfo calculateParam,
                                 RpcService.Callback<RpcPay> callback) {
            if (callback != null) {
                callback.onFailure(unavailable());
            }
        }

        @Override
        public void createPay(Context ctx, DidiPayData.Param param, PayInfo.Pay payParam,
                              RpcService.Callback<RpcCreatePay> callback) {
            if (callback != null) {
                callback.onFailure(unavailable());
            }
        }

        @Override
        public void queryPay(Context ctx, DidiPayData.Param param, ResultCallback<RpcPayResult> callback) {
            if (callback != null) {
                callback.failure(unavailable());
            }
        }

        @Override
        public void creditCard(Context ctx, DidiCreditCardData.Param param) {
        }

        @Override
        public void creditCard(Activity activity, DidiCreditCardData.Param param, int requestCode) {
        }

        @Override
        public void creditCard(Fragment fragment, DidiCreditCardData.Param param, int requestCode) {
        }

        @Override
        public void verify(Context ctx, String cardNo, String cardName, String certidNo,
                           RpcService.Callback<RpcBase> resultCall) {
            if (resultCall != null) {
                resultCall.onFailure(unavailable());
            }
        }

        @Override
        public void setEnv(boolean isOnline) {
        }

        @Override
        public void putParam(String key, Object value) {
        }
    }
}
