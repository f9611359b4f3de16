/*
 * Stand-in for the function base library's HTTP clients (com.didi.function.base.net.HttpClientProvider): one
 * client of the RPC library stand-in for every tag.
 */
package com.didi.function.base.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

public class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();
    private final HttpRpcClient client = new HttpRpcClient();

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public HttpRpcClient getDefaultClient() {
        return client;
    }

    public HttpRpcClient getClient(String tag) {
        return client;
    }
}
