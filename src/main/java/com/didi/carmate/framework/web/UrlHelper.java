/*
 * One shared instance tidies page addresses; resolveUrl returns null or empty input exactly as
 * given.
 */
package com.didi.carmate.framework.web;

import android.content.Context;
import android.text.TextUtils;

/**
 * 页面地址的整理：去掉首尾空白，缺协议的 "//host/path" 补成 https；其余地址原样返回。
 */
public class UrlHelper {

    private static final UrlHelper INSTANCE = new UrlHelper();

    private UrlHelper() {
    }

    public static UrlHelper getInstance() {
        return INSTANCE;
    }

    public String resolveUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
