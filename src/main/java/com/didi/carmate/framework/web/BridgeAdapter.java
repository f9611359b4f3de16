/*
 * Exposes two bridge methods that page scripts can call on the hybrid container, and forwards each
 * call's JSON to one BridgeListener set through setListener or its alias setBridgeListener.
 * launchNav passes its own name to the listener, while beatlesCommunicate passes null. Both then
 * answer the page's callback with the listener's JSON, or with an empty JSONObject when there is
 * no listener or it returned null.
 */
package com.didi.carmate.framework.web;

import com.didi.galrotra.framework.web.BridgeListener;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONObject;

public class BridgeAdapter extends BaseHybridModule {

    public static final String ADAPTER_NAME = "BtsDidiBridgeAdapter";

    private BridgeListener listener;

    public BridgeAdapter(HybridableContainer container) {
        super(container);
    }

    public void setListener(BridgeListener listener) {
        this.listener = listener;
    }

    public void setBridgeListener(BridgeListener listener) {
        setListener(listener);
    }

    @JsInterface("launchNav")
    public void launchNavFunc(JSONObject json, CallbackFunction function) {
        JSONObject result = null;
        if (listener != null) {
            result = listener.onBridgeCall("launchNav", json);
        }
        if (function != null) {
            // Wrapping the result in an Object array hands it to onCallBack as one argument. When
            // function is null, the listener still runs but the page gets no answer.
            Object[] params = new Object[] {result == null ? new JSONObject() : result};
            function.onCallBack(params);
        }
    }

    /**
     * Beatles通信接口
     */
    @JsInterface("beatlesCommunicate")
    public void launchBtsCommunicate(JSONObject json, CallbackFunction function) {
        JSONObject result = null;
        if (listener != null) {
            result = listener.onBridgeCall(null, json);
        }
        if (function != null) {
            Object[] params = new Object[] {result == null ? new JSONObject() : result};
            function.onCallBack(params);
        }
    }

}
