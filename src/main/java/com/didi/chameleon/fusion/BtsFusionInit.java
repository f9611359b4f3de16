/*
 * Wires the fusion layer into the host web framework. It registers a factory that builds a
 * native-to-JS bridge per instance id for BtsFusionInstance containers, registers one interrupter
 * for page events, and installs a writer factory that holds that same interrupter.
 */
package com.didi.chameleon.fusion;

import com.didi.carmate.common.h5.WebInterruptRegistry;
import com.didi.carmate.framework.web.BackWriter;
import com.didi.chameleon.fusion.bridge.BtsFusionBridgeNativeToJs;
import com.didi.chameleon.fusion.container.BtsFusionInstance;
import com.didi.chameleon.fusion.wrapper.BtsFusionInterrupt;
import com.didi.chameleon.fusion.wrapper.BtsFusionWriterFactory;
import com.didi.chameleon.sdk.bridge.CmlBridgeManager;
import com.didi.chameleon.sdk.bridge.ICmlBridgeNativeToJs;
import com.didi.chameleon.sdk.bridge.ICmlBridgeNativeToJsFactory;

public class BtsFusionInit {

    public static void init() {
        CmlBridgeManager.getInstance().addBridgeNativeToJsFactory(BtsFusionInstance.class, new ICmlBridgeNativeToJsFactory() {
            @Override
            public ICmlBridgeNativeToJs getBridgeNativeToJs(String instanceId) {
                return new BtsFusionBridgeNativeToJs(instanceId);
            }
        });
        // This one object goes to both the registry and the writer factory, because writers look
        // up the instances that this interrupter creates in onCreate.
        BtsFusionInterrupt interrupt = new BtsFusionInterrupt();
        WebInterruptRegistry.register(interrupt);
        BackWriter.setFactory(new BtsFusionWriterFactory(interrupt));
    }

}
