/*
 * Stand-in for the common interface library's web page intent: an intent for the app's own web
 * container (com.didi.sdk.webview.WebActivity) showing the url set. Subclasses name the JS
 * functions they offer and are told of the activity that shows them; the app's container offers
 * no custom JS functions, so these stay unused there.
 */
package com.didi.commoninterfacelib.web;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import java.util.HashMap;

public abstract class BaseWebIntent extends Intent {

    public BaseWebIntent() {
        setClassName("com.didi.passenger", WebActivity.class.getName());
    }

    public void setWebUrl(String url) {
        WebViewModel model = new WebViewModel();
        model.url = url;
        putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
    }

    public abstract HashMap<String, JsBridge.JsFunction> getJsFunctions();

    public abstract void onAttach(Activity activity);
}
