/*
 * When onInitTrigger runs, maps five social page paths to one shared handler and registers the map
 * with the dispatch router. onViewDestroy does nothing, and getShareTag returns a fixed tag.
 */
package com.didi.theonebts.business.social.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 社交相关的路由映射表
 */
@ServiceProvider(value = LazyInit.class)
public class BtsRouterInitializer implements LazyInit {
    public BtsRouterInitializer() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onInitTrigger(Context context) {
        // An initial capacity of 7 rounds up to 8 with a threshold of 6, so the five routes fit
        // without a resize.
        Map<String, RouteParams> map = new HashMap<>(7);
        // One handler instance serves every path, because it picks the page to open from the path
        // itself.
        RouteParams routeParams = new BtsSocialUriHandler();
        // 联系人列表
        map.put("/beatles/social_contacts", routeParams);
        // 关注列表
        map.put("/beatles/social_follows", routeParams);
        // 手机联系人列表
        map.put("/beatles/social_phone", routeParams);
        // 同路人列表
        map.put("/beatles/social_wayfellow", routeParams);
        // 黑名单
        map.put("/beatles/profile/blacklist", routeParams);

        // 注册路由列表
        DispatchRouter.getInstance().registerRoutes(map);
    }

    @Override
    public void onViewDestroy() {

    }

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }
}
