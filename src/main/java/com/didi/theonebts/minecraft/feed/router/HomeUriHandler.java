/*
 * Handles the two home paths by opening the host activity class that AppBridge returns, then
 * switching the app context to "minecraft". The work is posted to the UI thread, so dispatch
 * returns true before the activity starts. Any other path returns false and starts nothing.
 */
package com.didi.theonebts.minecraft.feed.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.carmate.framework.ServiceLocator;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.minecraft.common.route.Routes;

public class HomeUriHandler implements Routes {


    @Override
    public boolean dispatch(final Context context, Uri uri) {
        boolean isDispatch = false;
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && (TextUtils.equals(path, "/beatles/minecraft/home")
                || TextUtils.equals(path, "/beatles/blord/minecraft_home"))) {
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance in the task.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context,
                            ServiceLocator.loadImpl(AppBridge.class).getActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppBridge appBridge = ServiceLocator.loadImpl(AppBridge.class);
                    if (null != appBridge) {
                        appBridge.switchContext(context, "minecraft");
                    }
                }
            });
            isDispatch = true;
        }
        return isDispatch;
    }
}
