package com.didi.chameleon.fusion.bridge;

import android.net.Uri;

import com.didi.carmate.microsys.Logger;
import com.didi.chameleon.sdk.bridge.CmlBridgeManager;
import com.didi.chameleon.sdk.bridge.CmlProtocol;
import com.didi.chameleon.sdk.bridge.CmlProtocolProcessor;
import com.didi.chameleon.sdk.bridge.ICmlBridgeJsToNative;
import com.didi.sdk.util.StringUtils2;

public class BtsFusionBridgeJsToNative implements ICmlBridgeJsToNative {

    private static final String TAG = "CmlFusionBridgeJsToNative";

    private String instanceId;

    public BtsFusionBridgeJsToNative(String instanceId) {
        this.instanceId = instanceId;
    }

    public void channel(String js) {
        // An empty instance id stops the message before parsing, since the forwarding lookup is
        // keyed by that id.
        if (StringUtils2.isEmpty(instanceId)) {
            Logger.get().d(TAG, "bts can't get instance id from thanos");
            return;
        }
        if (js.startsWith("cml://")) {
            Logger.get().info(TAG, "origin protocl: " + js);
            CmlProtocol protocol = CmlProtocolProcessor.parserProtocol(Uri.parse(js));
            // Action, module and method must all be present, even for callbackFromJs, which uses
            // neither module nor method; otherwise the whole URL is logged as a protocol error.
            if (!protocol.isActionEmpty() && !protocol.isModuleEmpty() && !protocol.isMethodEmpty()) {
                switch (protocol.getAction()) {
                    case "invokeNativeMethod": {
                        invokeNativeMethod(instanceId, protocol.getModule(), protocol.getMethod(), protocol.getArgs(), protocol.getCallbackId());
                    }
                    // The break sits outside the case block, so the invoke case does not fall
                    // through into callbackFromJs.
                    break;
                    case "callbackFromJs": {
                        callbackFromJs(instanceId, protocol.getArgs(), protocol.getCallbackId());
                    }
                    break;
                    default: {
                        Logger.get().e(TAG, "bridge action must be " + CmlProtocolProcessor.actionErrMsg());
                    }
                }
            } else {
                Logger.get().e(TAG, "bridge protocol error:  " + js);
            }
        } else {
            Logger.get().e(TAG, "protocol error: " + js);
        }
    }

    /**
     * The bridge is looked up on every call rather than cached, so a bridge registered after this
     * object was built is still found.
     */
    @Override
    public void invokeNativeMethod(String instanceId, String module, String method, String param, String callbackId) {
        ICmlBridgeJsToNative bridge = CmlBridgeManager.getInstance().getBridgeJsToNative(instanceId);
        if (bridge != null) {
            bridge.invokeNativeMethod(instanceId, module, method, param, callbackId);
        }
    }

    @Override
    public void callbackFromJs(String instanceId, String param, String callbackId) {
        ICmlBridgeJsToNative bridge = CmlBridgeManager.getInstance().getBridgeJsToNative(instanceId);
        if (bridge != null) {
            bridge.callbackFromJs(instanceId, param, callbackId);
        }
    }

}
