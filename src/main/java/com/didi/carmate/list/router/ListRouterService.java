/*
 * Registers six list-page route paths with the shared DispatchRouter when the lazy-init hook runs,
 * and maps each path to its own new ListRouteHandler; the share tag names the group BtsRouter.
 */
package com.didi.carmate.list.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表页路由
 */
@ServiceProvider(LazyInit.class)
public class ListRouterService implements LazyInit {

    @Override
    public void onInitTrigger(Context context) {
        // The whole table is filled before the single registerRoutes call, so all paths are handed
        // over together; a path put twice would keep only its later handler.
        Map<String, RouteParams> mapping = new HashMap<>();
        // 乘客等待列表（订单状态变化的push跳转）
        mapping.put("/beatles/psg_list", new ListRouteHandler());
        // 车主某条路线的顺路订单列表（含重新上车）
        mapping.put("/beatles/driver_list", new ListRouteHandler());
        mapping.put("/beatles/driver_onceagain_list", new ListRouteHandler());
        // 未认证车主的试用列表（起终点上的顺路乘客）
        mapping.put("/beatles/driver_trial_list", new ListRouteHandler());
        // 超级顺路车主等待页（发布路线后跳转）
        mapping.put("/beatles/super_driver_list", new ListRouteHandler());
        // 超级顺路乘客等待页（发单后跳转，页面标签同此）
        mapping.put("/beatles/super_psg_list", new ListRouteHandler());
        DispatchRouter.getInstance().registerRoutes(mapping);
    }

    @Override
    public void onViewDestroy() {
    }

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }
}
