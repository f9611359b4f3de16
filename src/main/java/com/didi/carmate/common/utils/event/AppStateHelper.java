package com.didi.carmate.common.utils.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tells a listener when the app goes to the background (no activity started) or comes back.
 */
public final class AppStateHelper {

    /** Hears the app come to the front (true) or go to the background (false). */
    public interface AppStateListener {
        void onForegroundChanged(boolean isForeground);

        /** Other app events; this helper reports none. */
        void onAppEvent(int event);
    }

    private static final Map<AppStateListener, Application.ActivityLifecycleCallbacks> CALLBACKS = new HashMap<>();

    private AppStateHelper() {
    }

    public static synchronized void register(Context context, final AppStateListener listener) {
        if (listener == null || CALLBACKS.containsKey(listener)) {
            return;
        }
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            // Activities started since the listener came, less those stopped; one started
            // before the listener came is counted once it pauses.
            private final Set<Activity> started = new HashSet<>();

            @Override
            public void onActivityStarted(Activity activity) {
                if (started.add(activity) && started.size() == 1) {
                    listener.onForegroundChanged(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started.remove(activity) && started.isEmpty()) {
                    listener.onForegroundChanged(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        CALLBACKS.put(listener, callbacks);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
    }

    public static synchronized void unregister(Context context, AppStateListener listener) {
        Application.ActivityLifecycleCallbacks callbacks = CALLBACKS.remove(listener);
        if (callbacks != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
        }
    }
}
