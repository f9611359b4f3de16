package com.didi.theonebts.business.order.publish.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.common.PublishJsBridge;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(LazyInit.class)
public class BtsRouterInitializer implements LazyInit {
    public BtsRouterInitializer() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }

    @Override
    public void onInitTrigger(Context context) {
        LogUtils2.debug("BtsLazyInitCallback, @onInitTrigger...[bts_publish]");

        // 在这里注册发布模块对应下来的路由
        Map<String, RouteParams> maps = new HashMap<>(2, 1f);
        // The map is sized 2 with load factor 1, so both routes fit without a resize.
        BtsRouteHandler routeHandler = new BtsRouteHandler();
        // Both paths share one handler; these strings must match the cases in
        // BtsRouteHandler.dispatch or the route opens nothing.
        maps.put("/beatles/passenger_createorder", routeHandler);
        maps.put("/beatles/driver_publishroute", routeHandler);
        DispatchRouter.getInstance().registerRoutes(maps);

        // 注册H5与原生之间的桥梁
        H5Utils.registerCommunicate(PublishJsBridge.class);
    }

    @Override
    public void onViewDestroy() {
        // nothing for now
    }
}
