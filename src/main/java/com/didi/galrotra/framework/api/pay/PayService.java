/*
 * Declares payment entry points: a verification dialog that reports through PayDialogCallback,
 * reading the stored WX pay open id, and registering or clearing a WX pay result callback.
 */
package com.didi.galrotra.framework.api.pay;

import androidx.fragment.app.FragmentManager;

import com.didi.galrotra.framework.api.pay.callback.PayDialogCallback;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface PayService {

    void showVerifyDialog(FragmentManager fm, PayDialogCallback callback);

    String getWxPayOpenId2();

    void registerWxPayCallback(String listenerKey, WxPayCallback callback);

    void unregisterWxPayCallback();

    interface WxPayCallback {
        void onResult(BaseResp resp);
    }

}
