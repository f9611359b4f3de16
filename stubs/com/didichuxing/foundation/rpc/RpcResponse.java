/*
 * Stand-in for the RPC library's answer as interceptors see it.
 */
package com.didichuxing.foundation.rpc;

public interface RpcResponse {

    boolean isSuccessful();
}
