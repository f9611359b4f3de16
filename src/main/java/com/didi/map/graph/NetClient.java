/*
 * Adapts com.didi.map.net.NetClient for callers here: both methods pass their arguments through,
 * let its exceptions propagate and convert its response.
 */
package com.didi.map.graph;

import com.didi.map.net.HttpResponse;

/**
 * 导航网络请求，经 com.didi.map.net.NetClient 发出；没有响应时返回 null
 */
public class NetClient {

    public static NetResult get(String url, String userAgent) throws Exception {
        return toResult(com.didi.map.net.NetClient.get(url, userAgent));
    }

    public static NetResult post(String url, String userAgent, byte[] postData) throws Exception {
        return toResult(com.didi.map.net.NetClient.post(url, userAgent, postData));
    }

    private static NetResult toResult(HttpResponse response) {
        if (response == null) {
            return null;
        }
        // Copies data and charset as they are, so a null response charset replaces NetResult's
        // "utf-8" default.
        NetResult result = new NetResult();
        result.content = response.data;
        result.charset = response.charset;
        return result;
    }
}
