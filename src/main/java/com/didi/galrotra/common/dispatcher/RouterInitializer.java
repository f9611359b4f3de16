/*
 * Lazy initializer, declared as a LazyInit service provider, that registers PageRouteHandler for
 * the page paths it serves. A single shared PageRouteHandler instance covers every path.
 * getShareTag returns DispatchRouter.shareTag, the same tag DispatchRouter passes to InitPool.
 */
package com.didi.galrotra.common.dispatcher;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.galrotra.framework.init.LazyInit;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(LazyInit.class)
public class RouterInitializer implements LazyInit {

    public RouterInitializer() {
        // 热补丁占位代码，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onInitTrigger(final Context context) {
        // Keys must match PageRouteHandler's case labels exactly. A path handled there but absent
        // here is never reached through dispatchToHandler, which returns false for unregistered
        // paths.
        Map<String, RouteParams> routes = new HashMap<>(10);
        PageRouteHandler pageRoutes = new PageRouteHandler();

        // 网页调起
        routes.put("/beatles_webpage", pageRoutes);
        routes.put("/beatles/alertwebview", pageRoutes);

        routes.put("/beatles_im_location", pageRoutes);
        routes.put("/beatles/view_position", pageRoutes);
        routes.put("/beatles/orderalarm", pageRoutes);
        routes.put("/im/imsessionlist", pageRoutes);
        routes.put("/im/msg_single_detail", pageRoutes);

        // 司乘紧急联系人列表
        routes.put("/beatles/emergency_contacter", pageRoutes);

        // If this runs during getInstance's own initByShareTag call, the instance is already
        // assigned, so this returns it rather than creating another.
        DispatchRouter.getInstance().registerRoutes(routes);
    }

    @Override
    public void onViewDestroy() {
    }

    @Override
    public String getShareTag() {
        return DispatchRouter.shareTag;
    }
}
