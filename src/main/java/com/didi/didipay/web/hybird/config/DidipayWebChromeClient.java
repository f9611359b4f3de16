package com.didi.didipay.web.hybird.config;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.didipay.web.hybird.DidipayWebView;

/**
 * 滴滴付 H5 的 ChromeClient: the pages call native through prompt() with a JSON call
 * ({"method", "types", "args"}); the call is run by the page's DidipayJSBridgeAdapter and its
 * answer goes back as the prompt's result.
 */
public class DidipayWebChromeClient extends WebChromeClient {

    private final DidipayWebView webView;

    public DidipayWebChromeClient(DidipayWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!TextUtils.isEmpty(message) && message.trim().startsWith("{") && message.contains("\"method\"")) {
            result.confirm(webView.getJSAdapter().handleInvokeFromAncientJS(message));
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
