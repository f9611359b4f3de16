/*
 * Stand-in for the HTTP RPC library's client factory (registered through the SPI for http and
 * https).
 */
package com.didichuxing.foundation.net.rpc.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcClientFactory;

public class HttpRpcClientFactory implements RpcClientFactory {

    @Override
    public String[] getSchemes() {
        return new String[]{"http", "https"};
    }

    @Override
    public HttpRpcClient newRpcClient(Context context) {
        return new HttpRpcClient();
    }
}
