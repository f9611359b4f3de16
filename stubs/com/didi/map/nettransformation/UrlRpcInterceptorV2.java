/*
 * Stand-in for the map SDK's URL rewriting interceptor (com.didi.map.nettransformation.UrlRpcInterceptorV2):
 * the map services' host switching. Requests pass unchanged (the RPC library stand-in points them at the
 * local backend).
 */
package com.didi.map.nettransformation;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;

public class UrlRpcInterceptorV2 implements RpcInterceptor<RpcRequest, RpcResponse> {

    @Override
    public RpcResponse intercept(RpcChain<RpcRequest, RpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
