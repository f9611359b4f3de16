/*
 * Handles routed URIs by path. One path brings the app's home activity to the front and may ask
 * for a role switch. One opens the delegate activity, but only in debug builds. One switches the
 * app service to the entrance context. dispatch returns true for any non-empty path, whether or
 * not it matched, and false only for an empty or null path.
 */
package com.didi.theonebts.business.main.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.dispatcher.UriParams;
import com.didi.galrotra.common.push.model.BtsChangeRoleMsg;
import com.didi.carmate.framework.api.app.AppService;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;

import org.simple.eventbus.EventBus;

/**
 * <pre>
 * @Title BtsHomepageRouteHandler
 * </pre>
 */
@SuppressWarnings("rawtypes")
public class BtsHomepageRouteHandler implements RouteParams {
    public BtsHomepageRouteHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean dispatch(final Context context, Uri uri) {
        boolean isOK = false;
        String path = uri.getPath();

        if (!TextUtils.isEmpty(path)) {
            if (TextUtils.equals(path, "/beatles_homepage")) {
                // The start is posted to the UI thread, so it runs after dispatch returns. The
                // change_role event below may therefore be delivered before the home activity
                // starts.
                UiThreadHandler.post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void run() {
                        Intent intent = new Intent(context, ServiceRegistry.get(AppService.class).getHomeActivityClass());
                        // CLEAR_TOP removes activities above an existing home instance in the
                        // task. NEW_TASK is needed because the context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                // The role is read only when the userrole query value is non-empty, with 0 passed
                // as the default to getParam. For example, /beatles_homepage?userrole=2 posts a
                // BtsChangeRoleMsg with targetRole 2.
                if (!TextUtils.isEmpty(uri.getQueryParameter("userrole"))) {
                    int userRole = UriParams.getParam("userrole", uri, 0);
                    BtsChangeRoleMsg changeRoleMsg = new BtsChangeRoleMsg();
                    changeRoleMsg.targetRole = userRole;
                    EventBus.getDefault().post(changeRoleMsg, "change_role");
                }
            } else if (TextUtils.equals(path, "/black_pearl")) {
                // Outside debug builds this path still returns true but starts nothing.
                if (FwEnvironment.debugEnabled) {
                    context.startActivity(BtsBlackPearlDelegateActivity.createIntent(context));
                }
            } else if (TextUtils.equals(path, "/beatles/blord/homepage")) {
                AppService home = ServiceRegistry.get(AppService.class);
                // Nothing happens when no AppService is registered.
                if (home != null) {
                    home.switchContext(context, "entrance");
                }
            }
            // Set for every non-empty path, including paths that match none of the three branches.
            isOK = true;
        }

        return isOK;
    }
}
