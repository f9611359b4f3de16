/*
 * Stand-in for the wallet's url helper: appends encoded query parameters at the end of the url
 * (after a hash route too, which the cashier's pages read).
 */
package com.didi.payment.wallet.china.wallet.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public final class UrlUtil {

    private UrlUtil() {
    }

    public static String appendQueryParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.substring(url.lastIndexOf('/') + 1).contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(hasQuery ? '&' : '?');
            hasQuery = true;
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
