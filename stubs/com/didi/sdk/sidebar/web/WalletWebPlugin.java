/*
 * Stand-in for the maker's wallet web plugin. The travel wallet is a payment page: this opens the
 * given url in the app's web container and nothing is paid.
 */
package com.didi.sdk.sidebar.web;

import android.content.Context;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public class WalletWebPlugin {

    public static void moveToTravelWalletActivity(Context context, String url) {
        WebViewModel model = new WebViewModel();
        model.url = url;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        context.startActivity(intent);
    }
}
