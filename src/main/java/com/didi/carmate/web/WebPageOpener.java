package com.didi.carmate.web;

import android.content.Context;
import android.text.TextUtils;

import com.didi.galrotra.framework.web.BtsWebActivity;

/**
 * Opens a web page in the carpool web container: new WebPageOpener(context, url).open().
 */
public class WebPageOpener {

    private final Context context;
    private final String url;

    public WebPageOpener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void open() {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        new BtsWebActivity.LaunchBuilder(context, url).launch();
    }
}
