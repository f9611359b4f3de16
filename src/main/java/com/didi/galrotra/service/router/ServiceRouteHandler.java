/*
 * Handles URIs routed to the service-home path by asking the app bridge to switch to the "service"
 * context.
 */
package com.didi.galrotra.service.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.hotpatch.Hack;

public class ServiceRouteHandler implements RouteParams {

    public ServiceRouteHandler() {
        // Hotpatch stub: keeps a reference to Hack, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean dispatch(Context context, Uri uri) {
        // Only the path is compared; scheme, host and query are ignored.
        final String p = uri.getPath();
        if (TextUtils.isEmpty(p)) {
            // False is returned only for an empty or null path.
            return false;
        }
        if (TextUtils.equals(p, "/beatles/blord/service_home")) {
            final AppBridge bridge = FrameworkServiceCache.loadImpl(AppBridge.class);
            if (null != bridge) {
                // Skipped silently when no AppBridge implementation loads.
                bridge.switchContext(context, "service");
            }
        }
        // Any non-empty path returns true, including paths that do not match and cases where no
        // bridge was found.
        return true;
    }
}
