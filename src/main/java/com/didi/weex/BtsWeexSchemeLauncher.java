/*
 * Registers a dispatch route for the /beatles_chameleonpage path that passes the full URI string
 * to the engine's launchWeexPage.
 */
package com.didi.weex;

import android.content.Context;
import android.net.Uri;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.init.LazyInit;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(value = LazyInit.class)
public class BtsWeexSchemeLauncher implements LazyInit {

    @Override
    public void onInitTrigger(Context context) {
        // A capacity of 2 with load factor 1 holds the single route without resizing.
        Map<String, RouteParams> routeActionsMap = new HashMap<>(2, 1);
        routeActionsMap.put("/beatles_chameleonpage", new WeexRouteAction());
        DispatchRouter.getInstance().registerRoutes(routeActionsMap);
    }

    @Override
    public void onViewDestroy() {

    }

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }

    class WeexRouteAction implements RouteParams {
        @Override
        public boolean dispatch(Context context, Uri uri) {
            // A null context or URI returns false; otherwise the result is launchWeexPage's, which
            // is false for a URI without wx_addr even though that URI is opened as a web page.
            if (uri == null || context == null) {
                return false;
            }
            return BtsWeexEngine.getInstance(context).launchWeexPage(context, uri.toString());
        }
    }
}
