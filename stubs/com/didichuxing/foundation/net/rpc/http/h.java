/*
 * Stand-in for the HTTP RPC library's answer under its shrunk name (HttpRpcResponse).
 */
package com.didichuxing.foundation.net.rpc.http;

public class h extends HttpRpcResponse {

    private h(HttpRpcResponse response) {
        super(response);
    }

    public static h of(HttpRpcResponse response) {
        return response == null || response instanceof h ? (h) response : new h(response);
    }
}
