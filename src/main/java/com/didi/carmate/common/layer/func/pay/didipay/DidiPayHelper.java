/*
 * Starts a payment in DiDi Pay's cashier by copying the server's prepay fields into the SDK's pay
 * parameters; the SDK reports the outcome to the given callback.
 */
package com.didi.carmate.common.layer.func.pay.didipay;

import android.app.Activity;

import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;

/**
 * Pays through DiDi Pay's cashier with the prepay the server made.
 */
public final class DidiPayHelper {

    private DidiPayHelper() {
    }

    public static void pay(Activity activity, BtsPrePayParam prePayParam, DidipayTask.CallBack callBack) {
        // A missing activity or prepay fails through the callback at once and never reaches the
        // SDK; if there is also no callback, the call just returns.
        if (activity == null || prePayParam == null) {
            if (callBack != null) {
                callBack.onFailed();
            }
            return;
        }
        DDPSDKPayParams params = new DDPSDKPayParams();
        // The names differ between the two sides: the SDK's merchant_id comes from partnerId and
        // its out_trade_no from payId.
        params.merchant_id = prePayParam.partnerId;
        params.prepay_id = prePayParam.prepayId;
        params.noncestr = prePayParam.nonceStr;
        params.timestamp = prePayParam.timestamp;
        params.sign = prePayParam.sign;
        params.out_trade_no = prePayParam.payId;
        DidipayTask.getInstance().pay(activity, params, callBack);
    }
}
