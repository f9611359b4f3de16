// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.CmlInstanceManage: the running instances by id.
// Adding one gives it the engine's JS-to-native bridge (module calls) unless it has one; removing it drops
// the bridge and destroys its per-page modules.
package com.didi.chameleon.sdk;

import com.didi.chameleon.sdk.bridge.CmlBridgeManager;

import java.util.HashMap;
import java.util.Map;

public class CmlInstanceManage {
    private static final CmlInstanceManage INSTANCE = new CmlInstanceManage();
    private final Map<String, ICmlInstance> instances = new HashMap<>();

    public static CmlInstanceManage getInstance() {
        return INSTANCE;
    }

    public void addInstance(ICmlInstance instance) {
        synchronized (this) {
            instances.put(instance.getInstanceId(), instance);
        }
        CmlBridgeManager bridges = CmlBridgeManager.getInstance();
        if (bridges.getBridgeJsToNative(instance.getInstanceId()) == null) {
            bridges.addBridgeJsToNative(instance.getInstanceId(), CmlEngine.getInstance().getModuleBridge());
        }
    }

    public void removeInstance(String instanceId) {
        synchronized (this) {
            instances.remove(instanceId);
        }
        CmlBridgeManager.getInstance().removeBridgeJsToNative(instanceId);
        CmlBridgeManager.getInstance().removeBridgeNativeToJs(instanceId);
        CmlEngine.getInstance().destroyModules(instanceId);
    }

    public synchronized ICmlInstance getInstance(String instanceId) {
        return instances.get(instanceId);
    }
}
