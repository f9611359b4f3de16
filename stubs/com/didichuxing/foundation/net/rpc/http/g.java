/*
 * Stand-in for the HTTP RPC library's request under its shrunk name (HttpRpcRequest): i() is
 * newBuilder(); its builder's b(headers...) is addHeaders and a() is build().
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpHeader;

public class g extends HttpRpcRequest {

    private g(HttpRpcRequest request) {
        super(request);
    }

    public static g of(HttpRpcRequest request) {
        return request instanceof g ? (g) request : new g(request);
    }

    public a_2 i() {
        return new a_2(newBuilder());
    }

    /** The shrunk request builder. */
    public static class a_2 {
        private final HttpRpcRequest.Builder builder;

        a_2(HttpRpcRequest.Builder builder) {
            this.builder = builder;
        }

        public a_2 b(HttpHeader... headers) {
            builder.addHeaders(headers);
            return this;
        }

        public g a() {
            return of(builder.build());
        }
    }
}
