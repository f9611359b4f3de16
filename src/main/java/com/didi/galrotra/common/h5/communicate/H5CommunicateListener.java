/*
 * Receives messages from an H5 page, with the bridge view, an event key, an optional JSON payload
 * and a view. onMessage defaults to handle, so implementers only need handle; onClose covers
 * closing.
 */
package com.didi.galrotra.common.h5.communicate;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.galrotra.framework.web.BridgeWebView;

import org.json.JSONObject;

public interface H5CommunicateListener {
    void onClose();

    void handle(BridgeWebView webView, String key, @Nullable JSONObject json, View view);

    /** A page's message to the listener: the same as handle. */
    default void onMessage(BridgeWebView webView, String key, @Nullable JSONObject json, View view) {
        handle(webView, key, json, view);
    }
}
