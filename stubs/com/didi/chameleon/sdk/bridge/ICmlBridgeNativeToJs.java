// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.bridge.ICmlBridgeNativeToJs: how native code
// reaches the page of one instance (a JS method call, or the answer to a JS call).
package com.didi.chameleon.sdk.bridge;

public interface ICmlBridgeNativeToJs {
    void invokeJsMethod(String module, String method, String args, String callbackId);

    void callbackToJs(String callbackId, String data);
}
