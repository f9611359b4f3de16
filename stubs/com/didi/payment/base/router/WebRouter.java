/*
 * Stand-in for the payment base library's web router: pages open in the app's own web container
 * (WebActivity), for a result when a request code is given from an activity.
 */
package com.didi.payment.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public final class WebRouter {

    private WebRouter() {
    }

    public static void openUrl(Context context, String url, String title) {
        WebRouterParams params = new WebRouterParams();
        params.context = context;
        params.url = url;
        params.title = title;
        open(params);
    }

    public static void open(WebRouterParams params) {
        if (params == null || params.context == null || TextUtils.isEmpty(params.url)) {
            return;
        }
        WebViewModel model = new WebViewModel();
        model.url = params.url;
        model.title = params.title;
        Intent intent = new Intent(params.context, WebActivity.class);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        if (params.requestCode >= 0 && params.context instanceof Activity) {
            ((Activity) params.context).startActivityForResult(intent, params.requestCode);
        } else {
            if (!(params.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            params.context.startActivity(intent);
        }
    }
}
