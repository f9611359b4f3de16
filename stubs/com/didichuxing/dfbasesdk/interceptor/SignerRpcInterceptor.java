/*
 * Stand-in for the maker's face base SDK request signer (com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor):
 * it adds a timestamp header; no key signs anything here.
 */
package com.didichuxing.dfbasesdk.interceptor;

import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

public class SignerRpcInterceptor implements HttpRpcInterceptor {
    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest().newBuilder()
                .addHeaders(new HttpHeader("timestamp", String.valueOf(System.currentTimeMillis())))
                .build();
        return chain.proceed(request);
    }
}
