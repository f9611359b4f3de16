/*
 * Implements AppBridge by relaying to host SDK singletons. When the class loads, a static
 * initializer registers one app-state listener and one home-key listener with
 * ActivityLifecycleManager. Each of these passes every event on to the listeners held in two
 * static sets. Because the sets are static, listeners added through any instance are shared by all
 * instances and stay until removed. Broadcasts and context switches are sent through
 * BroadcastSender.
 */
package com.didi.galrotra.framework.api.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.didi.galrotra.framework.BtsFwActivityCallback;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.app.BroadcastSender;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashSet;
import java.util.Set;

@ServiceProvider(AppBridge.class)
public class AppBridgeImpl implements AppBridge {

    /**
     * HashSet ignores a second add of an equal listener, so that listener is notified once per
     * event, and the order of notification is unspecified.
     */
    private static Set<AppBridge.AppStateListener> appStateListeners =
            new HashSet<>(4);
    private static Set<AppBridge.HomeKeyListener> homeKeyListeners =
            new HashSet<>(4);

    static {
        ActivityLifecycleManager.getInstance().addAppStateListener(new ActivityLifecycleManager.AppStateListener() {
            @Override
            public void onStateChanged(int state) {
                for (AppBridge.AppStateListener listener: appStateListeners) {
                    listener.onStateChanged(state);
                }
            }
        });
        ActivityLifecycleManager.getInstance()
                .addHomeKeyEventListener(new ActivityLifecycleManager.HomeKeyEventListener() {
            @Override
            public void onHomeKeyPressed() {
                for (AppBridge.HomeKeyListener listener: homeKeyListeners) {
                    listener.onHomeKeyPressed();
                }
            }
        });

    }


    public AppBridgeImpl() {

    }

    @Override
    public boolean canHandleActivity(Context context) {
        return BtsFwActivityCallback.isMainActivity(context);
    }

    @Override
    public Class<?> getActivityClass() {
        return BtsFwActivityCallback.getMainActivityClass();
    }

    @Override
    public void addAppStateListener2(@NonNull AppStateListener listener) {
        appStateListeners.add(listener);
    }

    @Override
    public void removeAppStateListener(@NonNull AppStateListener listener) {
        appStateListeners.remove(listener);
    }

    @Override
    public void addHomeKeyListener(@NonNull HomeKeyListener listener) {
        homeKeyListeners.add(listener);
    }

    @Override
    public void removeHomeKeyListener(@NonNull HomeKeyListener listener) {
        homeKeyListeners.remove(listener);
    }

    @Override
    public void sendBroadcast2(Context context, @NonNull Intent intent) {
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void switchContext(Context context, String bizFrom) {
        // The host receiver reads this action, and the last path segment of the data URI is
        // bizFrom, the business being switched from. A null bizFrom becomes the text "null" in
        // that path through string concatenation.
        Intent switchContext = new Intent("com.xiaojukeji.action.SWITCH_CONTEXT");
        switchContext.setData(Uri.parse("OneReceiver://galrotra/" + bizFrom));
        BroadcastSender.getInstance(context).sendBroadcast(switchContext);
    }
}
