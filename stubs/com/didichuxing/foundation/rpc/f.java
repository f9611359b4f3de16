/*
 * Stand-in for the RPC library's interceptor under its shrunk name (RpcInterceptor), with its
 * chain: b() is getRequest() and a(request) is proceed(request).
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface f<Req extends RpcRequest, Res extends RpcResponse> extends RpcInterceptor<Req, Res> {

    interface a_2<Req extends RpcRequest, Res extends RpcResponse> {
        Req b();

        Res a(Req request) throws IOException;
    }
}
