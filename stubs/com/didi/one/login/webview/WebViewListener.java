/*
 * Stand-in for the login SDK's web page hook: the app opens the page the model names (title,
 * address) from the given activity.
 */
package com.didi.one.login.webview;

public interface WebViewListener {
    void callWebView(WebViewModelProxy model);
}
