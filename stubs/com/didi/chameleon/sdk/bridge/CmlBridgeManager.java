// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.bridge.CmlBridgeManager:
// keeps the JS-to-native bridge of each instance id.
package com.didi.chameleon.sdk.bridge;

import java.util.HashMap;
import java.util.Map;

public class CmlBridgeManager {
    private static final CmlBridgeManager INSTANCE = new CmlBridgeManager();

    private final Map<String, ICmlBridgeJsToNative> jsToNative = new HashMap<>();

    public static CmlBridgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBridgeJsToNative(String instanceId, ICmlBridgeJsToNative bridge) {
        jsToNative.put(instanceId, bridge);
    }

    public synchronized void removeBridgeJsToNative(String instanceId) {
        jsToNative.remove(instanceId);
    }

    public synchronized ICmlBridgeJsToNative getBridgeJsToNative(String instanceId) {
        return jsToNative.get(instanceId);
    }
}
