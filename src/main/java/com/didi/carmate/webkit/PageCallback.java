package com.didi.carmate.webkit;

import com.didi.carmate.hybrid.FlexBox;

/**
 * Steps of a page loading in a web container (BtsWebView.setNormalCallback). The defaults do
 * nothing and leave each step to the container.
 */
public abstract class PageCallback {

    public void onPageStarted(FlexBox flexBox, String url) {
    }

    public void onPageFinished(FlexBox flexBox, String url) {
    }

    /**
     * The page failed to load: errCode as the web view gave it, lastErrCode the error that the
     * page ends with. True when handled here (the container then shows no error of its own).
     */
    public boolean onPageError(FlexBox flexBox, int errCode, int lastErrCode, String failingUrl) {
        return false;
    }

    /** True when the link was taken here and the page must not load it. */
    public boolean overrideUrlLoading(FlexBox flexBox, String url) {
        return false;
    }
}
