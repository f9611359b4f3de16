/*
 * Result codes with fixed ints 0 to 3, read through getCode.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * 如果发起支付调用onPay后，未回调onActivityResult，则code为DDPSDKCodeUnknow
 */
@Keep
public enum DDPSDKCode {

    DDPSDKCodeUnknow(0),
    DDPSDKCodeCancel(1),
    DDPSDKCodeSuccess(2),
    DDPSDKCodeFail(3);

    private int code;

    DDPSDKCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
