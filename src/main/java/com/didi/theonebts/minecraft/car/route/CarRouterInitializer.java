/*
 * Registers the car route paths with the shared DispatchRouter when the lazy-init trigger fires.
 * All three paths map to one CarRouteHandler instance, which then sorts requests by path.
 */
package com.didi.theonebts.minecraft.car.route;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 车的路由初始化类
 */
@ServiceProvider(LazyInit.class)
public class CarRouterInitializer implements LazyInit{

    public CarRouterInitializer() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onInitTrigger(Context context) {
        Map<String, RouteParams> routeMap = new HashMap<>(2, 1.0f);
        // One handler serves every path, so its dispatch must tell the paths apart itself.
        CarRouteHandler handler = new CarRouteHandler();
        // 车系详情页
        routeMap.put("/beatles/minecraft/car_series_detail", handler);
        // 车系图集页
        routeMap.put("/beatles/minecraft/car_series_gallery", handler);
        // 图片大图
        routeMap.put("/beatles/minecraft/car_pic_preview", handler);
        //注册路由
        DispatchRouter.getInstance().registerRoutes(routeMap);
    }

    @Override
    public void onViewDestroy() {
    }

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }
}
