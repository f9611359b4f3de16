/*
 * Stand-in for the sidebar SDK's store base (com.didi.sdk.sidebar.compatible.SideBarAdapterStore):
 * a store that makes RPC services (through the RPC library, at the host given) and dispatches its
 * results to its receivers as DispatchEvents (action + message).
 */
package com.didi.sdk.sidebar.compatible;

import android.content.Context;

import com.didi.sdk.event.Event;
import com.didi.sdk.store.BaseStore;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class SideBarAdapterStore extends BaseStore {

    private RpcServiceFactory factory;

    public SideBarAdapterStore() {
        super("sidebar");
    }

    protected synchronized <T extends RpcService> T getService(Context context, Class<T> service, String host) {
        if (factory == null) {
            factory = new RpcServiceFactory(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return factory.newRpcService(service, host);
    }

    protected void dispatch(String action, Object message) {
        dispatchEvent(new DispatchEvent(action, message));
    }

    /** What receivers of a sidebar store get: the action key and its message. */
    public static class DispatchEvent implements Event {
        public final String action;
        public final Object message;

        public DispatchEvent(String action, Object message) {
            this.action = action;
            this.message = message;
        }
    }
}
