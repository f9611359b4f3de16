/*
 * Sends each page title the web view reports to the container's title bar, through the
 * FusionWebView's UI update handler.
 */
package com.didi.saga.videoalarm.api;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.saga.videoalarm.util.Logger;

/**
 * 视频报警网页的 WebChromeClient：页面标题交给容器的标题栏
 */
public class BridgeWebChromeClient extends WebChromeClient {
    private final FusionWebView webView;

    public BridgeWebChromeClient(FusionWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger.d("BridgeWebChromeClient", "title: " + title);
        if (webView != null && webView.getUpdateUIHandler() != null && title != null && !title.startsWith("http")) {
            webView.getUpdateUIHandler().updateUI(SagaBridgeModule.UI_TARGET_WEB_TITLE, title);
        }
    }
}
