/*
 * Route handler that claims any URI with a non-empty path. For the profile-home path it asks the
 * AppBridge service, if one loads, to switch the app context to profile.
 */
package com.didi.carmate.blord.profile.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.hotpatch.Hack;

public class ProfileHomeRouteHandler implements RouteParams {
    public ProfileHomeRouteHandler() {
        // 热补丁占位, 不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean dispatch(Context context, Uri uri) {
        // Any non-empty path returns true, even paths other than profile_home, which then do
        // nothing; a null or empty path returns false.
        boolean ret = false;
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            ret = true;
            if (TextUtils.equals(path, "/beatles/blord/profile_home")) {
                // A null bridge is skipped while the route still counts as handled.
                AppBridge appBridge = FrameworkServiceCache.loadImpl(AppBridge.class);
                if (appBridge != null) {
                    appBridge.switchContext(context, "profile");
                }
            }
        }
        return ret;
    }
}
