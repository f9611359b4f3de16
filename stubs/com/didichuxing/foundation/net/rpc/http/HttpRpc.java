/*
 * Stand-in for the HTTP RPC library's single call.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;

public interface HttpRpc extends Rpc<HttpRpcRequest, HttpRpcResponse> {

    @Override
    HttpRpcResponse execute() throws IOException;
}
