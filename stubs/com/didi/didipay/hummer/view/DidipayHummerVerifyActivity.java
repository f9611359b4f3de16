/*
 * Stand-in for DiDi Pay's Hummer password page. The Hummer engine is not part of this build
 * (HummerSupportUtils answers false, so the native page is used): opened anyway, the page reports
 * Fail to its callback and closes.
 */
package com.didi.didipay.hummer.view;

import android.app.Activity;
import android.os.Bundle;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;

public class DidipayHummerVerifyActivity extends Activity {

    private static DidipayPageSDK.PageCallBack sCallBack;

    public static void setCallBack(DidipayPageSDK.PageCallBack callBack) {
        sCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DidipayPageSDK.PageCallBack callBack = sCallBack;
        sCallBack = null;
        if (callBack != null) {
            callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "Hummer not available", null);
        }
        finish();
    }
}
