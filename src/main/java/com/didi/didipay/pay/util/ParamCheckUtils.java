/*
 * Tells whether a url carries a non-empty value for a parameter, looking in the normal query first
 * and then in a query inside the '#' route.
 */
package com.didi.didipay.pay.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks on the parameters of a page url (the query, and the query inside a hash route).
 */
public final class ParamCheckUtils {

    private ParamCheckUtils() {
    }

    public static boolean containsParam(String name, String url) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            return false;
        }
        // Without any '?' there is no query at all, so the hash route is not checked either.
        int q = url.indexOf('?');
        if (q < 0) {
            return false;
        }
        // The query is put behind a dummy host so Uri can parse it; a '#' in it ends the query
        // there.
        Uri uri = Uri.parse("http://x/?" + url.substring(q + 1));
        if (!TextUtils.isEmpty(uri.getQueryParameter(name))) {
            return true;
        }
        // Example: for a/?x=1#/page?name=2 the first check misses name, then the '?' after '#'
        // yields name=2 and it is found.
        int h = url.indexOf('#', q);
        int hq = h < 0 ? -1 : url.indexOf('?', h);
        if (hq < 0) {
            return false;
        }
        uri = Uri.parse("http://x/?" + url.substring(hq + 1));
        return !TextUtils.isEmpty(uri.getQueryParameter(name));
    }
}
