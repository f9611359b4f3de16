// Stand-in for the payment SDK's holder of the app's web page hook
// (com.didi.sdk.payment.view.browser.WebViewListenerHolder); null until the app sets one.
package com.didi.sdk.payment.view.browser;

import com.didi.sdk.pay.service.PayWebViewListener;

public final class WebViewListenerHolder {

    private static PayWebViewListener listener;

    private WebViewListenerHolder() {
    }

    public static void setListener(PayWebViewListener webViewListener) {
        listener = webViewListener;
    }
}
