/*
 * Stand-in for the RPC library's service factory under its shrunk name (RpcServiceFactory);
 * a(service, url) is newRpcService.
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;

public class l extends RpcServiceFactory {

    public l(Context context) {
        super(context);
    }

    public <T extends RpcService> T a(Class<T> service, String url) {
        return newRpcService(service, url);
    }
}
