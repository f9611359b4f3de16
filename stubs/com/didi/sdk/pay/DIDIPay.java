/*
 * Stand-in for the payment SDK's entry (com.didi.sdk.pay.DIDIPay): WeChat-pay result listeners are kept
 * by key; no WeChat pay runs here, so none is ever told a result.
 */
package com.didi.sdk.pay;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DIDIPay {

    private static final DIDIPay INSTANCE = new DIDIPay();

    private final Map<String, IWXPayCompleteListener> wxPayListeners = new ConcurrentHashMap<>();

    public static DIDIPay getInstance() {
        return INSTANCE;
    }

    public void registerWXPayCallback(String key, IWXPayCompleteListener listener) {
        if (key != null && listener != null) {
            wxPayListeners.put(key, listener);
        }
    }

    public void unRegisterWXPayCallback() {
        wxPayListeners.clear();
    }

    public interface IWXPayCompleteListener {
        void onComplete(BaseResp resp);
    }
}
