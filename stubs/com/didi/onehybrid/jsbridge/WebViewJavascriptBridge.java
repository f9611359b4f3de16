/*
 * Stand-in for the hybrid SDK's JS bridge of a web view (com.didi.onehybrid.jsbridge): runs a
 * "javascript:" call in the page, on the main thread.
 */
package com.didi.onehybrid.jsbridge;

import android.webkit.WebView;

public class WebViewJavascriptBridge {

    private final WebView webView;

    public WebViewJavascriptBridge(WebView webView) {
        this.webView = webView;
    }

    public void executeCallJS(final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
