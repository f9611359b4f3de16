/*
 * Stand-in for the side-bar SDK's web-page opener (com.didi.sdk.sidebar.manager): opens the app's
 * web container (WebActivity) with a WebViewModel. The numbered side-bar pages open the local
 * backend's pages for them.
 */
package com.didi.sdk.sidebar.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public class SideWebPageManager {

    private static final SideWebPageManager INSTANCE = new SideWebPageManager();

    public static SideWebPageManager getInstance() {
        return INSTANCE;
    }

    /** The page of a side-bar type (8 is the elderly mode page). */
    public void openSidebarWebActivity(Context context, int type) {
        WebViewModel model = new WebViewModel();
        model.url = "http://127.0.0.1:" + port() + "/sidebar/page?type=" + type;
        openDefaultWebActivity(context, model);
    }

    public void openDefaultWebActivity(Context context, WebViewModel model) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String port() {
        String base = System.getProperty("didi.rpc.base", "http://127.0.0.1:8080");
        int colon = base.lastIndexOf(':');
        String port = colon > 5 ? base.substring(colon + 1).replaceAll("[^0-9].*$", "") : "";
        return port.isEmpty() ? "8080" : port;
    }
}
