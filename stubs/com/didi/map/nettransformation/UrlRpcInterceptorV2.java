/*
 * Stand-in for the map SDK's URL rewriting interceptor (com.didi.map.nettransformation.UrlRpcInterceptorV2):
 * the map services' host switching. Requests pass unchanged (the RPC library stand-in points them at the
 * local backend).
 */
package com.didi.map.nettransformation;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

public class UrlRpcInterceptorV2 implements RpcInterceptor<RpcRequest, RpcResponse> {
}
