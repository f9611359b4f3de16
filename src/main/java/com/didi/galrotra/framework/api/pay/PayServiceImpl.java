/*
 * Implements PayService on top of the payment SDK and keeps no state of its own. showVerifyDialog
 * opens the cashier verification dialog and relays its success, failure and network-error outcomes
 * to the caller's PayDialogCallback. The WX pay methods read the open id from the payment store
 * and register or clear a completion listener on the payment singleton. That listener is adapted
 * to WxPayCallback.
 */
package com.didi.galrotra.framework.api.pay;

import androidx.fragment.app.FragmentManager;

import com.didi.galrotra.framework.api.pay.callback.PayDialogCallback;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.pay.cashier.PayDialogFacade;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;
import com.didi.sdk.pay.store.PayStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mm.sdk.modelbase.BaseResp;

@ServiceProvider(PayService.class)
public class PayServiceImpl implements PayService {

    @Override
    public void showVerifyDialog(FragmentManager fm, final PayDialogCallback callback) {
        PayDialogFacade.showVerifyDialog(fm,
                259, // 验证类型
                new PayDialogFragment.CompleteCallback() {
                    @Override
                    public void onSuccess() {
                        // Each outcome is forwarded one-to-one, and the same check guards all
                        // three. A null callback is allowed, and the outcome is then dropped.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onNetError() {
                        if (callback != null) {
                            callback.onNetError();
                        }
                    }
                }
        );
    }

    @Override
    public String getWxPayOpenId2() {
        // Reads from the store singleton on each call, so nothing is cached here.
        return PayStore.getInstance().getWxPayOpenId();
    }

    @Override
    public void registerWxPayCallback(String listenerKey, final WxPayCallback callback) {
        // The listenerKey passes through unchanged. The adapter hands the SDK response on as-is
        // and tolerates a null callback.
        DIDIPay.getInstance().registerWXPayCallback(listenerKey,
                new DIDIPay.IWXPayCompleteListener() {
                    @Override
                    public void onComplete(BaseResp resp) {
                        if (callback != null) {
                            callback.onResult(resp);
                        }
                    }
                });
    }

    @Override
    public void unregisterWxPayCallback() {
        DIDIPay.getInstance().unRegisterWXPayCallback();
    }
}
