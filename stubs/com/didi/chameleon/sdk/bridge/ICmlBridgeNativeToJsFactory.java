// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.bridge.ICmlBridgeNativeToJsFactory: makes the
// native-to-JS bridge of an instance of one container class.
package com.didi.chameleon.sdk.bridge;

public interface ICmlBridgeNativeToJsFactory {
    ICmlBridgeNativeToJs getBridgeNativeToJs(String instanceId);
}
