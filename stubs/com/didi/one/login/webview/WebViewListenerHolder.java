/*
 * Stand-in for the login SDK's holder of the app's web page hook; null until the app sets one.
 */
package com.didi.one.login.webview;

public class WebViewListenerHolder {
    private static WebViewListener listener;

    public static void setListener(WebViewListener webViewListener) {
        listener = webViewListener;
    }

    public static WebViewListener getListener() {
        return listener;
    }
}
