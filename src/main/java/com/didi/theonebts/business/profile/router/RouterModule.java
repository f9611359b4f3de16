/*
 * On lazy init, registers one ProfileUriHandler with DispatchRouter for the six profile and route
 * paths, and registers UserH5Handler for H5 calls. Each registered path matches a case in the
 * handler's dispatch switch.
 */
package com.didi.theonebts.business.profile.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.theonebts.business.profile.UserH5Handler;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(LazyInit.class)
public class RouterModule implements LazyInit {

    @Override
    public void onInitTrigger(Context context) {
        Map<String, RouteParams> map = new HashMap<>(4, 1.0f);

        // One handler instance serves every path; the class has no fields, so no state is shared
        // between routes.
        ProfileUriHandler handler = new ProfileUriHandler();
        map.put("/beatles/profile/userhomepage", handler);
        map.put("/beatles/route_add", handler);
        map.put("/beatles/route_config", handler);
        map.put("/beatles/profile/usercenter", handler);
        map.put("/beatles/profile/setting", handler);
        map.put("/beatles/profile/wallet", handler);
        DispatchRouter.getInstance().registerRoutes(map);

        // UserH5Handler is passed as a class, not as an instance.
        H5Utils.registerCommunicate(UserH5Handler.class);
    }

    @Override
    public void onViewDestroy() {

    }

    @Override
    public String getShareTag() {
        // A fixed tag returned for this module.
        return "BtsRouter";
    }

}
