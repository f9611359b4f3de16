/*
 * Abstract base for RPC interceptors over HTTP requests and responses; each instance builds its
 * own Gson, leaving the interception logic to subclasses.
 */
package com.didi.raven.net.interceptor;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.google.gson.Gson;

public abstract class RavenRequestInterception implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    private Gson gson;
    public RavenRequestInterception() {
        gson = new Gson();
    }
}
