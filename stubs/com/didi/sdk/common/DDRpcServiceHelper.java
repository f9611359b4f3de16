/*
 * Stand-in for the maker's SDK holder of the app's RPC service factory.
 */
package com.didi.sdk.common;

import com.didi.sdk.app.DIDIBaseApplication;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class DDRpcServiceHelper {

    private static RpcServiceFactory factory;

    public static synchronized RpcServiceFactory getRpcServiceFactory() {
        if (factory == null) {
            factory = new RpcServiceFactory(DIDIBaseApplication.getAppContext());
        }
        return factory;
    }
}
