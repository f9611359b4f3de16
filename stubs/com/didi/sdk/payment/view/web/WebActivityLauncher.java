/*
 * Stand-in for the payment SDK's web page opener: pages open in the app's own web containers
 * (WebActivity, FusionWebActivity for pages that use the fusion bridge).
 */
package com.didi.sdk.payment.view.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.fusionbridge.FusionWebActivity;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public final class WebActivityLauncher {

    private WebActivityLauncher() {
    }

    public static void openWebPage(Activity activity, String title, String url) {
        open(activity, WebActivity.class, title, url);
    }

    public static void openFusionWebPage(Activity activity, String title, String url) {
        open(activity, FusionWebActivity.class, title, url);
    }

    private static void open(Activity activity, Class<? extends Activity> container, String title, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebViewModel model = new WebViewModel();
        model.title = title;
        model.url = url;
        Intent intent = new Intent(activity, container);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        activity.startActivity(intent);
    }
}
