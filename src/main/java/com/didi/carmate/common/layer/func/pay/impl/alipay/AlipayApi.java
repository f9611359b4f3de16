package com.didi.carmate.common.layer.func.pay.impl.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.didi.carmate.microsys.Logger;

/**
 * Pays through the Alipay SDK. pay() blocks until the SDK answers: call it off the main thread.
 */
public class AlipayApi {

    public AlipayResponse pay(Activity activity, AlipayRequest request) {
        if (activity == null || request == null || TextUtils.isEmpty(request.payString)) {
            return null;
        }
        try {
            return new AlipayResponse(new PayTask(activity).pay(request.payString, true));
        } catch (Exception e) {
            Logger.get().error(e);
            return null;
        }
    }
}
