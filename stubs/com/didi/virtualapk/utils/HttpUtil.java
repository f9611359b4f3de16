/*
 * Stand-in for the plugin framework's HTTP helper (com.didi.virtualapk.utils.HttpUtil): a GET sent to this
 * machine's backend (the RPC library's base address, keeping the url's path and query).
 */
package com.didi.virtualapk.utils;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    private static final OkHttpClient HTTP = new OkHttpClient();

    public static String appendQueryParams(String url, Map<String, String> params) {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    public static String get(String url) throws IOException {
        try (Response r = HTTP.newCall(new Request.Builder().url(HttpRpcClient.toLocalUrl(url)).build()).execute()) {
            return r.body() != null ? r.body().string() : "";
        }
    }
}
