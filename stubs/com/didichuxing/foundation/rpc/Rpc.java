/*
 * Stand-in for the RPC library's single call, made by an RpcClient.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface Rpc<Req extends RpcRequest, Res extends RpcResponse> {

    Req getRequest();

    Res execute() throws IOException;
}
