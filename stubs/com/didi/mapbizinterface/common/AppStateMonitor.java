/*
 * Stand-in for the map business SDK's app state monitor (com.didi.mapbizinterface.common.AppStateMonitor):
 * tells listeners when the app goes to the background or comes back, from the activity life cycle.
 */
package com.didi.mapbizinterface.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStateMonitor {
    public enum AppState {
        FOREGROUND, BACKGROUND
    }

    public interface AppStateListener {
        void onStateChanged(AppState state, String className);
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private int started;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    dispatch(AppState.FOREGROUND, activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    dispatch(AppState.BACKGROUND, activity);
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
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void dispatch(AppState state, Activity activity) {
        for (AppStateListener l : listeners) {
            l.onStateChanged(state, activity.getClass().getName());
        }
    }

    public void registerListener(AppStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AppStateListener listener) {
        listeners.remove(listener);
    }
}
