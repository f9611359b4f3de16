/*
 * Stand-in for the maker's web config store (the list of hosts that may receive the user's token).
 * No list is downloaded: only pages of the local backend (127.0.0.1, localhost) count as white.
 */
package com.didi.sdk.webview.store;

import android.content.Context;
import android.net.Uri;

public class WebConfigStore {

    private static final WebConfigStore INSTANCE = new WebConfigStore();

    private WebConfigStore() {
    }

    public static WebConfigStore getInstance() {
        return INSTANCE;
    }

    public boolean isWhiteUrl(String url, Context context) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return "127.0.0.1".equals(host) || "localhost".equals(host);
    }
}
