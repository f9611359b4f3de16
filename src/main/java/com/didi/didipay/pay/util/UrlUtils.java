/*
 * String helpers for cashier page urls: a web-scheme check, appending encoded query parameters,
 * writing a string map as JSON text, and matching pages that need the secure-window flag.
 */
package com.didi.didipay.pay.util;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 页面地址工具: appends parameters, turns a map into JSON text, and tells the pages that show
 * card data or passwords (no screenshots there).
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char last = url.isEmpty() ? '?' : url.charAt(url.length() - 1);
        // Example, in the map's iteration order: "p" with a=1, b=2 gives "p?a=1&b=2"; "p?x=1"
        // gives "p?x=1&a=1&b=2"; "p?" gives "p?a=1&b=2".
        boolean needSeparator = last != '?' && last != '&';
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs with a null key or value are skipped and use up no separator.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (needSeparator) {
                sb.append(hasQuery ? '&' : '?');
                hasQuery = true;
            }
            needSeparator = true;
            // Keys and values go through Uri.encode, so characters such as '&' and '=' inside them
            // are percent-encoded.
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * A null map gives an empty string, not "{}".
     */
    public static String mapToString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        return new JSONObject(map).toString();
    }

    public static boolean needSecureFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Matching is by substring anywhere in the url, the query included.
        return url.contains("addBankCard") || url.contains("verifyPayPwd") || url.contains("password")
                || url.contains("cardManage");
    }
}
