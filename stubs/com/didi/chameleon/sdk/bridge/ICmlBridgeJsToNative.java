// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.bridge.ICmlBridgeJsToNative.
package com.didi.chameleon.sdk.bridge;

public interface ICmlBridgeJsToNative {
    void invokeNativeMethod(String instanceId, String module, String method, String param, String callbackId);

    void callbackFromJs(String instanceId, String param, String callbackId);
}
