package com.didi.carmate.common.layer.func.pay.password;

import android.content.Context;

import com.didi.didipay.pay.DidipayPwdSDK;
import com.didi.didipay.pay.model.pay.BizType;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;

/**
 * Asks for the DiDi Pay password before a channel that needs it pays.
 */
public final class DidipayLauncher {

    private DidipayLauncher() {
    }

    public static void launch(Context context, DidipayPwdSDK.CallBack callBack) {
        DDPSDKPasswordParams params = new DDPSDKPasswordParams();
        params.bizType = BizType.VERIFY;
        DidipayPwdSDK.openPwdComponent(context, params, callBack);
    }
}
