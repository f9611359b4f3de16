/*
 * Stand-in for the login SDK's web page request: the activity to open it from, its title and
 * address.
 */
package com.didi.one.login.webview;

import android.app.Activity;

public class WebViewModelProxy {
    private Activity activity;
    private String title;
    private String url;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
