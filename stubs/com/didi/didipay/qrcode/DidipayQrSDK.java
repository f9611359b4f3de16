/*
 * Stand-in for the DiDi Pay QR-code SDK. Paying by QR code is a billing service: no code is made,
 * the callback hears Fail at once (unpaid).
 */
package com.didi.didipay.qrcode;

import android.content.Context;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.Map;

public final class DidipayQrSDK {

    public interface QrCodeCallBack {
        void onComplete(DDPSDKCode code, String msg, Map extInfo);
    }

    private DidipayQrSDK() {
    }

    public static void openQrCodePay(Context context, DidipayQrCodeParam param, QrCodeCallBack callBack) {
        if (callBack != null) {
            callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "payment service not available", null);
        }
    }
}
