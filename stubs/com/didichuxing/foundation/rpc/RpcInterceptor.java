/*
 * Stand-in for the RPC library's interceptor: sees each request on its way out and its answer on
 * the way back, and may replace either. Implementations override one of the two intercept forms
 * (the library always hands over an RpcChain).
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface RpcInterceptor<Req extends RpcRequest, Res extends RpcResponse> {

    default Res intercept(RpcChain<Req, Res> chain) throws IOException {
        return intercept((Chain<Req, Res>) chain);
    }

    /** The older form of intercept(RpcChain). */
    default Res intercept(Chain<Req, Res> chain) throws IOException {
        if (chain instanceof RpcChain) {
            return intercept((RpcChain<Req, Res>) chain);
        }
        return chain.proceed(chain.getRequest());
    }

    /** The rest of the way: the next interceptors and then the transport. */
    interface Chain<Req extends RpcRequest, Res extends RpcResponse> {

        Req getRequest();

        Res proceed(Req request) throws IOException;
    }

    interface RpcChain<Req extends RpcRequest, Res extends RpcResponse> extends Chain<Req, Res> {
    }
}
