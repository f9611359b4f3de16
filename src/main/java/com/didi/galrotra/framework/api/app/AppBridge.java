/*
 * Declares the app-level services the galrotra framework asks of its host. These cover checking
 * for and naming the main activity, app-state and home-key listeners, sending broadcasts, and
 * asking the host to switch business context.
 */
package com.didi.galrotra.framework.api.app;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface AppBridge {

    interface AppStateListener {
        /**
         * Marker values for onStateChanged; AppBridgeImpl passes the host's state int through
         * unchanged.
         */
        int STATE_INACTIVE = 0;
        int STATE_ACTIVE = 1;

        void onStateChanged(int state);
    }

    interface HomeKeyListener {
        void onHomeKeyPressed();
    }

    boolean canHandleActivity(Context context);

    Class<?> getActivityClass();

    void addAppStateListener2(@NonNull AppBridge.AppStateListener listener);

    void removeAppStateListener(@NonNull AppBridge.AppStateListener listener);

    void addHomeKeyListener(@NonNull AppBridge.HomeKeyListener listener);

    void removeHomeKeyListener(@NonNull AppBridge.HomeKeyListener listener);

    void sendBroadcast2(Context context, @NonNull Intent intent);

    void switchContext(Context context, String bizFrom);
}
