/*
 * Implementers only write handleAction and destroy; the two default methods translate the
 * H5CommunicateListener callbacks into those calls.
 */
package com.didi.carmate.common.h5.communicate;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.common.h5.communicate.H5CommunicateListener;
import com.didi.galrotra.framework.web.BridgeWebView;

import org.json.JSONObject;

/**
 * 业务方接收H5消息的处理类，通过H5Utils.registerCommunicate注册；
 * 每条消息以action与消息体交给handleAction，页面关闭时destroy。
 */
public interface ContainerCommunicater extends H5CommunicateListener {

    void handleAction(BtsWebView webview, String action, @Nullable JSONObject data, View view);

    void destroy();

    /** 嵌在页面里的BtsWebView发来的消息交给handleAction */
    @Override
    default void handle(BridgeWebView webView, String key, @Nullable JSONObject json, View view) {
        // A message from a BridgeWebView that is not a BtsWebView, or from a null view, is ignored
        // and never reaches handleAction.
        if (webView instanceof BtsWebView) {
            handleAction((BtsWebView) webView, key, json, view);
        }
    }

    @Override
    default void onClose() {
        // Closing the page is the only route into destroy in this interface.
        destroy();
    }
}
