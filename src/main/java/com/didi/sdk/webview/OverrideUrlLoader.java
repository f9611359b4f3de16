package com.didi.sdk.webview;

import android.webkit.WebView;

/**
 * A web page's link that the app may handle itself instead of loading it (phone, SMS, other apps'
 * schemes, the app's own links).
 */
public interface OverrideUrlLoader {

    /**
     * True when this loader handled the url and the page must not load it.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
