/*
 * Stand-in for the host shell's WeChat result relay (com.didi.sdk.wxapi.WXEntryCallBack): listeners are
 * kept by key; onResp hands a WeChat result to each of them (no WeChat app answers here).
 */
package com.didi.sdk.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXEntryCallBack {

    private static final WXEntryCallBack INSTANCE = new WXEntryCallBack();

    private final Map<String, IWXCompleteListener> listeners = new ConcurrentHashMap<>();

    public static WXEntryCallBack getInstance() {
        return INSTANCE;
    }

    public void setWXEntryResultListener(String key, IWXCompleteListener listener) {
        if (key == null) {
            return;
        }
        if (listener == null) {
            listeners.remove(key);
        } else {
            listeners.put(key, listener);
        }
    }

    public void onResp(BaseResp resp) {
        for (IWXCompleteListener listener : listeners.values()) {
            listener.onComplete(resp);
        }
    }

    public interface IWXCompleteListener {
        void onComplete(BaseResp resp);
    }
}
