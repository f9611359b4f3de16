/*
 * When the lazy-init trigger fires, registers the three home-page route paths with the dispatch
 * router, all mapped to one shared BtsHomepageRouteHandler. It also registers
 * BtsH5CommunicateHandler for web-page messages. It is found as a LazyInit service provider and
 * shares under the tag BtsRouter.
 */
package com.didi.theonebts.business.main.launcher;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.hotpatch.Hack;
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
        // Capacity 4 with load factor 1 holds the three entries without a resize.
        Map<String, RouteParams> registerMap = new HashMap<>(4, 1);
        BtsHomepageRouteHandler routeHandler = new BtsHomepageRouteHandler();
        // These strings must match the paths dispatch compares, or the route returns true and does
        // nothing.
        registerMap.put("/beatles_homepage", routeHandler);
        registerMap.put("/black_pearl", routeHandler);
        registerMap.put("/beatles/blord/homepage", routeHandler);
        DispatchRouter.getInstance().registerRoutes(registerMap);

        // 注册H5通信
        H5Utils.registerCommunicate(BtsH5CommunicateHandler.class);
    }

    @Override
    public void onViewDestroy() {

    }
}
