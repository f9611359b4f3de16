// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.bridge.CmlBridgeManager:
// keeps the JS-to-native bridge of each instance id, and makes the native-to-JS bridge of an instance with the
// factory registered for its class (or a superclass).
package com.didi.chameleon.sdk.bridge;

import com.didi.chameleon.sdk.ICmlInstance;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CmlBridgeManager {
    private static final CmlBridgeManager INSTANCE = new CmlBridgeManager();

    private final Map<String, ICmlBridgeJsToNative> jsToNative = new HashMap<>();
    private final Map<String, ICmlBridgeNativeToJs> nativeToJs = new HashMap<>();
    private final Map<Class<?>, ICmlBridgeNativeToJsFactory> nativeToJsFactories = new LinkedHashMap<>();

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

    public synchronized void addBridgeNativeToJsFactory(Class<? extends ICmlInstance> instanceClass,
            ICmlBridgeNativeToJsFactory factory) {
        nativeToJsFactories.put(instanceClass, factory);
    }

    /** The native-to-JS bridge of the instance, made once by its class's factory; null without one. */
    public synchronized ICmlBridgeNativeToJs getBridgeNativeToJs(ICmlInstance instance) {
        ICmlBridgeNativeToJs bridge = nativeToJs.get(instance.getInstanceId());
        if (bridge == null) {
            for (Map.Entry<Class<?>, ICmlBridgeNativeToJsFactory> entry : nativeToJsFactories.entrySet()) {
                if (entry.getKey().isInstance(instance)) {
                    bridge = entry.getValue().getBridgeNativeToJs(instance.getInstanceId());
                    nativeToJs.put(instance.getInstanceId(), bridge);
                    break;
                }
            }
        }
        return bridge;
    }

    public synchronized void removeBridgeNativeToJs(String instanceId) {
        nativeToJs.remove(instanceId);
    }
}
