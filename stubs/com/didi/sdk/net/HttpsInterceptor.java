/*
 * Stand-in for the net library's interceptor that moves requests onto https
 * (com.didi.sdk.net.HttpsInterceptor). Registered in the SPI index as an RpcInterceptor; it hands
 * each request on unchanged.
 */
package com.didi.sdk.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

public class HttpsInterceptor implements HttpRpcInterceptor {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
