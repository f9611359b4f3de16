/*
 * Registers the topic detail route with the shared DispatchRouter when its lazy-init trigger
 * fires, mapping /beatles/minecraft/topic_detail to a new TopicDetailRouter.
 */
package com.didi.theonebts.minecraft.topic.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(LazyInit.class)
public class TopicServiceRegistrar implements LazyInit {
    public TopicServiceRegistrar() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public void onInitTrigger(Context context) {
        // Capacity 2 with load factor 1 holds the single entry without resizing.
        Map<String, RouteParams> routeMap = new HashMap<>(2, 1f);
        routeMap.put("/beatles/minecraft/topic_detail", new TopicDetailRouter());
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
