/*
 * Registers the list feature's deep-link routes with the shared DispatchRouter when lazy
 * initialization fires. It creates one BtsRouteUriHandler and maps all eight paths to that same
 * instance. The ServiceProvider annotation exposes the class as a LazyInit implementation, and
 * getShareTag names it "BtsRouter".
 */
package com.didi.theonebts.business.list.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(value = LazyInit.class)
public class BtsRouterLazyInit implements LazyInit {

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }

    @Override
    public void onInitTrigger(Context applicationContext) {
        LogUtils2.debug("BtsLazyInitCallback, @onInitTrigger...[bts_publish]");

        // An initial capacity of 12 holds all eight entries without a resize. Each key must match
        // a case in BtsRouteUriHandler.dispatch, because paths that match no case open nothing
        // there.
        Map<String, RouteParams> hashMap = new HashMap<String, RouteParams>(12);
        BtsRouteUriHandler handler = new BtsRouteUriHandler();
        hashMap.put("/beatles/passenger_waitlist", handler);
        hashMap.put("/beatles/psg_reserve_list", handler);
        hashMap.put("/beatles/driver_nearorderlist", handler);
        hashMap.put("/beatles/driver_crosscitylist", handler);
        hashMap.put("/beatles/driver_onewaylist", handler);
        hashMap.put("/beatles/driver_onceagainlist", handler);
        hashMap.put("/beatles/home/mytrip", handler);
        hashMap.put("/beatles/geodetail", handler);
        DispatchRouter.getInstance().registerRoutes(hashMap);
    }

    /**
     * No routes are unregistered here.
     */
    @Override
    public void onViewDestroy() {
    }
}
