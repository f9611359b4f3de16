package com.didi.didipay.web.hybird.config;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.didipay.web.hybird.DidipayWebView;

/**
 * 滴滴付 H5 的 WebViewClient: web pages load in the page itself; other schemes go to the app
 * that handles them, if any.
 */
public class DidipayWebViewClient extends WebViewClient {

    private final DidipayWebView webView;

    public DidipayWebViewClient(DidipayWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
                webView.getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
