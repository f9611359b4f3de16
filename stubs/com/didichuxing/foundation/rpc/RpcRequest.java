/*
 * Stand-in for the RPC library's request as interceptors see it.
 */
package com.didichuxing.foundation.rpc;

public interface RpcRequest {

    String getUrl();

    /** What the caller tagged the request with (the service method's name). */
    Object getTag();
}
