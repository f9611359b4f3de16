/*
 * Stand-in for the RPC library's client: makes calls of requests.
 */
package com.didichuxing.foundation.rpc;

public interface RpcClient<Req extends RpcRequest, Res extends RpcResponse> {

    Rpc<Req, Res> newRpc(Req request);
}
