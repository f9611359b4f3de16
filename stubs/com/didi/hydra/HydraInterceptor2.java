/*
 * Stand-in for the Hydra SDK's request interceptor (com.didi.hydra.HydraInterceptor2). Registered
 * in the SPI index as an RpcInterceptor; it hands each request on unchanged.
 */
package com.didi.hydra;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

public class HydraInterceptor2 implements HttpRpcInterceptor {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
