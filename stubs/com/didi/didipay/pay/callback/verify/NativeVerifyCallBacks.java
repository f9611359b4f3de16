/*
 * Stand-in for the DiDi Pay cashier SDK's holder of the native password page's callback.
 */
package com.didi.didipay.pay.callback.verify;

import com.didi.didipay.pay.DidipayPageSDK;

public final class NativeVerifyCallBacks {

    private static DidipayPageSDK.PageCallBack sCallBack;

    private NativeVerifyCallBacks() {
    }

    public static void setCallBack(DidipayPageSDK.PageCallBack callBack) {
        sCallBack = callBack;
    }

    public static DidipayPageSDK.PageCallBack getCallBack() {
        return sCallBack;
    }
}
