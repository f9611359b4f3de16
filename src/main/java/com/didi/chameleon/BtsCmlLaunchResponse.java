/*
 * Decides from an http(s) URL's query whether a Chameleon page serves it. It can also mark a URL
 * with cml_fail=1, after which the same check turns the URL down.
 */
package com.didi.chameleon;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 判断一个地址是否由 Chameleon 页面响应：H5 地址带 cml_addr 参数（Chameleon 包地址）即是；
 * 降级时给地址加上 cml_fail=1，之后按 H5 打开，不再被 Chameleon 响应。
 */
public class BtsCmlLaunchResponse {

    public static final String PARAM_CML_ADDR = "cml_addr";
    public static final String PARAM_CML_FAIL = "cml_fail";

    public static boolean responseUrlCml(String url) {
        // Only http and https URLs can answer true.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return !TextUtils.isEmpty(uri.getQueryParameter(PARAM_CML_ADDR))
                    && !"1".equals(uri.getQueryParameter(PARAM_CML_FAIL));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * @return 降级用的 H5 地址
     */
    public static String addFailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Appends the parameter even when it is already present, so a URL marked twice carries two
        // cml_fail=1 entries.
        return Uri.parse(url).buildUpon().appendQueryParameter(PARAM_CML_FAIL, "1").build().toString();
    }
}
