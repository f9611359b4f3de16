package com.didi.chameleon;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 融合层安全检查：cml:// 调用 Native 只允许来自可信域名（及本机）的页面
 */
public class BtsCmlSafe {

    private static final String[] TRUSTED_HOST_SUFFIXES = {
            ".didichuxing.com", ".xiaojukeji.com", ".didiglobal.com", ".diditaxi.com.cn"
    };
    private static final String[] TRUSTED_HOSTS = {"127.0.0.1", "localhost"};

    /**
     * @param currentUrl 当前页面地址
     * @param url        要加载的地址
     * @return 需要拦下（不执行）返回 true
     */
    public static boolean needInterruptUrl(String currentUrl, String url) {
        if (url == null || !url.startsWith("cml://")) {
            return false;
        }
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        String host;
        try {
            host = Uri.parse(currentUrl).getHost();
        } catch (RuntimeException e) {
            return true;
        }
        // With no host, only a file page passes; any other scheme is stopped.
        if (TextUtils.isEmpty(host)) {
            // 本地页面（file、asset）
            return !"file".equalsIgnoreCase(Uri.parse(currentUrl).getScheme());
        }
        for (String trusted : TRUSTED_HOSTS) {
            if (trusted.equals(host)) {
                return false;
            }
        }
        for (String suffix : TRUSTED_HOST_SUFFIXES) {
            // Take a suffix ".example.com": "a.example.com" passes through endsWith, and
            // "example.com" passes by matching the suffix without its dot. "badexample.com"
            // matches neither and is stopped.
            if (host.endsWith(suffix) || host.equals(suffix.substring(1))) {
                return false;
            }
        }
        return true;
    }
}
