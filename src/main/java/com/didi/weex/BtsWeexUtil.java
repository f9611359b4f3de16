/*
 * Pulls the wx_addr query value out of a URL; a non-empty result marks it as a Weex page.
 */
package com.didi.weex;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.framework.utils.LogUtils2;

public class BtsWeexUtil {

    public static String parseWeexUrl(String url) {
        String urlParsed;

        // Returns null for an empty URL, for a URL without wx_addr, or when parsing throws, as for
        // an opaque URI such as mailto:x.
        if (!TextUtils.isEmpty(url)) {

            Uri uri = Uri.parse(url);
            try {
                urlParsed = uri.getQueryParameter("wx_addr");
                return urlParsed;
            } catch (Exception e) {
                LogUtils2.error("parseWeexUrl error, msg = " + e.toString());
            }
        }

        return null;
    }
}
