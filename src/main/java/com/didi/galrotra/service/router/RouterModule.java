/*
 * Registers the service-home path in the shared DispatchRouter when lazy initialisation triggers,
 * mapping it to a ServiceRouteHandler. The class is exposed as a LazyInit provider.
 */
package com.didi.galrotra.service.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务URL路由的注册功能，在延迟加载模块中进行业务的URL注册
 */
@ServiceProvider(LazyInit.class)
public class RouterModule implements LazyInit {

    public RouterModule() {
        // Hotpatch stub: keeps a reference to Hack, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public void onInitTrigger(Context context) {
        // Capacity 3 with load factor 1 holds up to three routes without resizing; one is used.
        Map<String, RouteParams> map = new HashMap<>(3, 1);
        map.put("/beatles/blord/service_home", new ServiceRouteHandler());
        DispatchRouter.getInstance().registerRoutes(map);
    }

    @Override
    public void onViewDestroy() {

    }

    @Override
    public String getShareTag() {
        // A fixed tag string returned to the LazyInit framework.
        return "BtsRouter";
    }
}
