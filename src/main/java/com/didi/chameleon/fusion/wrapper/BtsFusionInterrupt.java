package com.didi.chameleon.fusion.wrapper;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.h5.WebInterruptRegistry;
import com.didi.carmate.common.h5.communicate.CommunicateEvents;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.chameleon.BtsCmlLaunchResponse;
import com.didi.chameleon.BtsCmlSafe;
import com.didi.chameleon.cml.module.BtsCmlOldProModule;
import com.didi.chameleon.fusion.bridge.BtsFusionBridgeJsToNative;
import com.didi.chameleon.fusion.container.BtsFusionInstance;
import com.didi.chameleon.sdk.CmlInstanceManage;

import java.util.HashMap;
import java.util.Map;

public class BtsFusionInterrupt implements WebInterruptRegistry.Interrupter {

    /**
     * Keyed by the FlexBox object itself; an entry lives from onCreate until onDestroy.
     */
    private Map<FlexBox, BtsFusionInstance> map = new HashMap<>();

    private Map<FlexBox, BtsFusionBridgeJsToNative> jsToNativeMap = new HashMap<>();

    public BtsFusionInstance getInstance(FlexBox flexBox) {
        return map.get(flexBox);
    }

    @Override
    public boolean interruptLoadUrl(FlexBox flexBox, String url) {
        // The checks run in order: a URL rejected by the safety check is swallowed, then launch
        // URLs are dispatched natively, then bridge messages are handled; returning true means the
        // load is consumed.
        if (BtsCmlSafe.needInterruptUrl(flexBox.getCurrentURL(), url)) {
            return true;
        }
        if (BtsCmlLaunchResponse.responseUrlCml(url)) {
            Dispatcher.getInstance().dispatch(flexBox.getContext(), url);
            return true;
        }
        if (url.startsWith("cml://")) {
            BtsFusionBridgeJsToNative bridge = jsToNativeMap.get(flexBox);
            if (bridge == null) {
                BtsFusionInstance instance = map.get(flexBox);
                if (instance == null) {
                    return false;
                }
                bridge = new BtsFusionBridgeJsToNative(instance.getInstanceId());
                jsToNativeMap.put(flexBox, bridge);
            }
            bridge.channel(url);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(FlexBox flexBox) {
        BtsFusionInstance instance = new BtsFusionInstance(flexBox);
        map.put(flexBox, instance);
        CmlInstanceManage.getInstance().addInstance(instance);
        BtsCmlOldProModule.addOldProInfo(instance, flexBox, null, null);
    }

    @Override

    public void onDestroy(FlexBox flexBox) {
        // Dropping the bridge as well means a FlexBox created again later gets a fresh bridge
        // bound to its new instance id.
        jsToNativeMap.remove(flexBox);
        BtsFusionInstance instance = map.remove(flexBox);
        if (instance != null) {
            CmlInstanceManage.getInstance().removeInstance(instance.getInstanceId());
            BtsCmlOldProModule.removeOldProInfo(instance);
        }
    }

    @Override
    public void onLoadFinish(FlexBox flexBox) {
        EventBusHelper.getInstance().post(new CommunicateEvents.LoadFinishEvent(flexBox, false));
    }

    @Override
    public void onFinishCall(FlexBox flexBox) {
        EventBusHelper.getInstance().post(new CommunicateEvents.FinishCallEvent(flexBox));
    }

    @Override
    public String getExtraParams() {
        return "cml_sdk=0.0.10";
    }

}
