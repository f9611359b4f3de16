/*
 * Stand-in for the hybrid (web container) SDK's web view (com.didi.onehybrid.container.FusionWebView): a
 * WebView that keeps the container's UI hook.
 */
package com.didi.onehybrid.container;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FusionWebView extends WebView {
    private UpdateUIHandler updateUIHandler;
    private com.didi.onehybrid.jsbridge.WebViewJavascriptBridge javascriptBridge;

    public FusionWebView(Context context) {
        super(context);
    }

    public FusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpdateUIHandler(UpdateUIHandler handler) {
        this.updateUIHandler = handler;
    }

    public UpdateUIHandler getUpdateUIHandler() {
        return updateUIHandler;
    }

    /** The bridge that runs the native side's "javascript:" calls in this page. */
    public com.didi.onehybrid.jsbridge.WebViewJavascriptBridge getJavascriptBridge() {
        if (javascriptBridge == null) {
            javascriptBridge = new com.didi.onehybrid.jsbridge.WebViewJavascriptBridge(this);
        }
        return javascriptBridge;
    }
}
