/*
 * Sends one Chameleon instance's Native-to-JS calls and callbacks. CmlProtocolProcessor builds
 * each into a protocol string, which is handed to the instance found by id.
 */
package com.didi.chameleon.fusion.bridge;

import com.didi.chameleon.sdk.CmlInstanceManage;
import com.didi.chameleon.sdk.ICmlInstance;
import com.didi.chameleon.sdk.bridge.CmlProtocolProcessor;
import com.didi.chameleon.sdk.bridge.ICmlBridgeNativeToJs;

/**
 * 融合层 Native 调 JS：拼成 cml:// 协议交给实例（{@link com.didi.chameleon.fusion.container.BtsFusionInstance}
 * 经 FlexBox 回写给页面的 cmlBridge.channel）
 */
public class BtsFusionBridgeNativeToJs implements ICmlBridgeNativeToJs {

    private String instanceId;

    public BtsFusionBridgeNativeToJs(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public void invokeJsMethod(String module, String method, String args, String callbackId) {
        send(CmlProtocolProcessor.buildInvokeJsMethod(module, method, args, callbackId));
    }

    @Override
    public void callbackToJs(String callbackId, String data) {
        send(CmlProtocolProcessor.buildCallbackToJs(callbackId, data));
    }

    private void send(String protocol) {
        // The instance is looked up on every send rather than held. Once CmlInstanceManage no
        // longer has it, the message is dropped without error.
        ICmlInstance instance = CmlInstanceManage.getInstance().getInstance(instanceId);
        if (instance != null) {
            instance.nativeToJs(protocol);
        }
    }
}
