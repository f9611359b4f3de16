/*
 * Stand-in for the wallet's web page intent: an intent for the app's own web container
 * (WebActivity) showing the url set.
 */
package com.didi.payment.wallet.china.web;

import android.content.ComponentName;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public class WalletWebActivityIntent extends Intent {

    public WalletWebActivityIntent() {
        setComponent(new ComponentName("com.didi.passenger", WebActivity.class.getName()));
    }

    public void setWebUrl(String url) {
        WebViewModel model = new WebViewModel();
        model.url = url;
        putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
    }
}
