/*
 * Bundles an RPC service, an untyped identifier object and an optional RPC client into one mutable
 * request record, each field read and replaced through plain getters and setters.
 */
package com.didi.sdk.map.mappoiselect.reverselocation.net;

import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcService;

public class ReverseRequest {
    private RpcService reverseService;
    private Object id = null;
    private RpcClient client;

    /**
     * Leaves client null, so getClient returns null until setClient is called or the
     * three-argument constructor is used instead.
     */
    public ReverseRequest(RpcService reverseService, Object id) {
        this.reverseService = reverseService;
        this.id = id;
    }

    /**
     * Same as the two-argument form but also stores the client.
     */
    public ReverseRequest(RpcService reverseService, Object id, RpcClient client) {
        this.reverseService = reverseService;
        this.id = id;
        this.client = client;
    }

    public RpcService getReverseService() {
        return reverseService;
    }

    public void setReverseService(RpcService reverseService) {
        this.reverseService = reverseService;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public RpcClient getClient() {
        return client;
    }

    public void setClient(RpcClient client) {
        this.client = client;
    }

}
