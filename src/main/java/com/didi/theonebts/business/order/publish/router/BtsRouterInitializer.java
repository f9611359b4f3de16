/*
 * Registers the publish module's routes with DispatchRouter, and its JavaScript bridge with
 * H5Utils, when the lazy-init framework triggers it. Two paths share one BtsRouteHandler, and two
 * more open super-route publish pages from lambdas that report every URI as handled.
 */
package com.didi.theonebts.business.order.publish.router;

import android.content.Context;

import com.didi.carmate.spr.publish.drv.SprPubDrvActivity;
import com.didi.carmate.spr.publish.psg.SprPubPsgActivity;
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
        // Tag that identifies this initializer to the lazy-init framework.
        return "BtsRouter";
    }

    @Override
    public void onInitTrigger(Context context) {
        LogUtils2.debug("BtsLazyInitCallback, @onInitTrigger...[bts_publish]");

        // 在这里注册发布模块对应下来的路由
        Map<String, RouteParams> maps = new HashMap<>();
        // One handler instance serves both paths because its dispatch switches on the URI path
        // itself.
        BtsRouteHandler routeHandler = new BtsRouteHandler();
        maps.put("/beatles/passenger_createorder", routeHandler);
        maps.put("/beatles/driver_publishroute", routeHandler);
        // 超级顺路：司机发布页（首页在开通超级顺路时分发此路由）
        maps.put("/beatles/spr_drv_publish", (ctx, uri) -> {
            SprPubDrvActivity.Companion.start(ctx, uri);
            return true;
        });
        maps.put("/beatles/spr_psg_publish", (ctx, uri) -> {
            SprPubPsgActivity.Launcher.launch(ctx, uri);
            return true;
        });
        // The whole map is registered in one call, and the JavaScript bridge is registered after
        // it.
        DispatchRouter.getInstance().registerRoutes(maps);

        // 注册H5与原生之间的桥梁
        H5Utils.registerCommunicate(PublishJsBridge.class);
    }

    @Override
    public void onViewDestroy() {
        // nothing for now
    }
}
