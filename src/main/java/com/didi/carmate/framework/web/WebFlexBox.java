package com.didi.carmate.framework.web;

import android.webkit.WebView;

import com.didi.carmate.flexbox.FlexBox;

/**
 * 由 WebView 承载的 {@link FlexBox}
 */
public interface WebFlexBox extends FlexBox {

    void setWebTitle(String title);

    WebView getWebView();
}
