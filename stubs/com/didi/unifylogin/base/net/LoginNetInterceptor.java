/*
 * Stand-in for the unify-login SDK's RPC interceptor (registered as an RpcInterceptor provider).
 * The SDK's own requests are not made in this build, so it lets every request through unchanged.
 */
package com.didi.unifylogin.base.net;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;

public class LoginNetInterceptor implements RpcInterceptor<RpcRequest, RpcResponse> {

    @Override
    public RpcResponse intercept(Chain<RpcRequest, RpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
