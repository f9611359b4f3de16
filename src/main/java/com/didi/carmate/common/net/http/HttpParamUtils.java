package com.didi.carmate.common.net.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Helpers for request parameters and the query of a link.
 */
public final class HttpParamUtils {

    private HttpParamUtils() {
    }

    /** Puts the value unless it is null. */
    public static void put(Map<String, Object> params, String key, Object value) {
        if (params != null && key != null && value != null) {
            params.put(key, value);
        }
    }

    /** key=value pairs joined by '&', the values URL-encoded. */
    public static String toQuery(Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    /** Appends the query to the url, with '?' or '&' as the url needs. */
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return query;
        }
        char last = url.charAt(url.length() - 1);
        if (last == '?' || last == '&') {
            return url + query;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
