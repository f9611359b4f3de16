/*
 * Lazily initialized service, listed through the ServiceProvider annotation, that registers the
 * profile-home route with the dispatch router when its init trigger fires.
 */
package com.didi.carmate.blord.profile.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
@ServiceProvider(LazyInit.class)
public class ProfileRouterService implements LazyInit {
    public ProfileRouterService() {
        // 热补丁占位, 不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onInitTrigger(Context context) {
        // Capacity 4 with load factor 1 holds the single entry without resizing.
        Map<String, RouteParams> mapping = new HashMap<>(4, 1f);
        //进个人中心
        mapping.put("/beatles/blord/profile_home", new ProfileHomeRouteHandler());
        DispatchRouter.getInstance().registerRoutes(mapping);
    }

    /**
     * No cleanup is done here when the view is destroyed.
     */
    @Override
    public void onViewDestroy() {

    }

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }
}
