/*
 * Stand-in for the SDK's activity life-cycle hook (com.didi.sdk.lifecycle.AppLifecycleManager): a
 * listener that the host may set is told when an SDK page is created. None is set in this build.
 */
package com.didi.sdk.lifecycle;

import android.app.Activity;

public class AppLifecycleManager {
    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public AppLifecycleListener getListener() {
        return null;
    }

    /** Told of SDK pages. */
    public interface AppLifecycleListener {
        void onActivityCreate(Activity activity);
    }
}
