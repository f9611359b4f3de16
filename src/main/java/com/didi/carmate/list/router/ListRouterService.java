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
        Map<String, RouteParams> mapping = new HashMap<>();
        // 乘客等待列表（订单状态变化的push跳转）
        mapping.put("/beatles/psg_list", new ListRouteHandler());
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
