package com.didi.carmate.common.dispatcher;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.didi.carmate.common.R;
import com.didi.galrotra.framework.AppContext;

import java.util.Map;

/**
 * Builds the link of a carpool page (scheme://host/path?productid=259&params...), the form that
 * {@link Dispatcher} opens, for pages and templates that hand the link on instead of opening it.
 */
public final class PageDispatcher {

    private PageDispatcher() {
    }

    /** The link of the route path with the params as its query. */
    public static String open(String path, @Nullable Map<String, ?> params) {
        Uri.Builder builder = new Uri.Builder()
                .scheme(AppContext.getAppContext().getString(R.string.bts_h5_scheme))
                .authority(AppContext.getAppContext().getString(R.string.bts_h5_host))
                .path(path)
                .appendQueryParameter("productid", "259");
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build().toString();
    }
}
