/*
 * Stand-in for the maker's fast-frame SDK model base: it makes the RPC services a model calls,
 * through the RPC library, at the host given (the local backend, see HttpRpcClient).
 */
package com.didi.sdk.fastframe.model;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class BaseModel {

    private final Context context;
    private final RpcServiceFactory factory;

    public BaseModel(Context context) {
        this.context = context;
        this.factory = new RpcServiceFactory(context);
    }

    protected Context getContext() {
        return context;
    }

    protected <T extends RpcService> T getService(Class<T> service, String host) {
        return factory.newRpcService(service, host);
    }
}
