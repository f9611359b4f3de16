/*
 * Stand-in for the side-bar SDK's http helper (com.didi.sdk.sidebar.sdk.api.utils): appends
 * parameters, url-encoded, to a url's query.
 */
package com.didi.sdk.sidebar.sdk.api.utils;

import android.net.Uri;

import java.util.Map;

public class DidiHttpUtils {

    public static String link(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!hasQuery) {
                builder.append('?');
                hasQuery = true;
            } else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                builder.append('&');
            }
            builder.append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }
}
