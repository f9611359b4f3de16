/*
 * Stand-in for the HTTP RPC library's interceptor of HTTP requests. An implementation overrides
 * one of the intercept forms: intercept(RpcChain), intercept(Chain) or the shrunk
 * intercept(f.a_2<g, h>) of the library's other version.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.f;

import java.io.IOException;

public interface HttpRpcInterceptor extends RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    default HttpRpcResponse intercept(final RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return intercept(new f.a_2<g, h>() {
            @Override
            public g b() {
                return g.of(chain.getRequest());
            }

            @Override
            public h a(g request) throws IOException {
                return h.of(chain.proceed(request));
            }
        });
    }

    /** The shrunk form; by default it hands over to intercept(Chain). */
    default h intercept(final f.a_2<g, h> chain) throws IOException {
        return h.of(intercept(new Chain<HttpRpcRequest, HttpRpcResponse>() {
            @Override
            public HttpRpcRequest getRequest() {
                return chain.b();
            }

            @Override
            public HttpRpcResponse proceed(HttpRpcRequest request) throws IOException {
                return chain.a(g.of(request));
            }
        }));
    }
}
