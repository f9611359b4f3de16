/*
 * Registers the carpool modules, the old-protocol wrapper and the fusion layer with the CmlEngine
 * singleton. Together, synchronized and the flag let this run at most once per process.
 */
package com.didi.chameleon;

import com.didi.chameleon.cml.module.BtsCmlOldProModule;
import com.didi.chameleon.cml.module.BtsCmlOmegaModule;
import com.didi.chameleon.cml.module.BtsCmlPltInfoModule;
import com.didi.chameleon.cml.wrapper.BtsCmlOldProWrapper;
import com.didi.chameleon.fusion.BtsFusionInit;
import com.didi.chameleon.sdk.CmlEngine;

/**
 * Chameleon 初始化：注册顺风车的 module（旧协议、埋点、平台信息）、旧协议转换器与融合层，只做一次
 */
public class BtsCmlInit {

    private static boolean inited = false;

    public static synchronized void tryInit() {
        if (inited) {
            return;
        }
        // The flag is set before the steps below. If one of them throws, later calls still return
        // early.
        inited = true;
        CmlEngine engine = CmlEngine.getInstance();
        engine.registerModule(BtsCmlOldProModule.class, BtsCmlOmegaModule.class, BtsCmlPltInfoModule.class);
        engine.addProtocolWrapper(new BtsCmlOldProWrapper());
        BtsFusionInit.init();
    }
}
