package com.didi.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity lifecycle as its parts see it. App state changes come from AppEventManager,
 * so they flow once the application has called AppEventManager.init.
 */
public class ActivityLifecycleManager {

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    private final List<AppStateListener> appStateListeners = new ArrayList<>();

    private final List<HomeKeyEventListener> homeKeyListeners = new ArrayList<>();

    /**
     * Gets AppEventManager.EVENT_FOREGROUND or AppEventManager.EVENT_BACKGROUND.
     */
    public interface AppStateListener {
        void onStateChanged(int state);
    }

    /**
     * Told when the user leaves the app with the home key, seen as the app going to the background.
     */
    public interface HomeKeyEventListener {
        void onHomeKeyPressed();
    }

    /**
     * An activity lifecycle callback of a module: the module registers it with
     * {@code @ServiceProvider(ActivityLifecycleManager.AbsActivityLifecycleCallbacks.class)} and
     * DIDIBaseApplication hands it to the application. Every callback does nothing here, so a module
     * overrides only what it needs.
     */
    public abstract static class AbsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private ActivityLifecycleManager() {
        AppEventManager.getInstance().registerListener(new AppEventManager.AppEventListener() {
            @Override
            public void onEvent(int event) {
                dispatchAppState(event);
                if (event == AppEventManager.EVENT_BACKGROUND) {
                    dispatchHomeKey();
                }
            }
        });
    }

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    /** A MainActivity has been created and not yet destroyed. */
    public boolean isMainActivityRunning() {
        return AppEventManager.getInstance().getMainActivityCount() > 0;
    }

    /**
     * A listener already added is not added twice; listeners stay for the life of the process.
     */
    public synchronized void addAppStateListener(AppStateListener listener) {
        if (listener != null && !appStateListeners.contains(listener)) {
            appStateListeners.add(listener);
        }
    }

    public synchronized void addHomeKeyEventListener(HomeKeyEventListener listener) {
        if (listener != null && !homeKeyListeners.contains(listener)) {
            homeKeyListeners.add(listener);
        }
    }

    public synchronized void removeHomeKeyEventListener(HomeKeyEventListener listener) {
        homeKeyListeners.remove(listener);
    }

    private void dispatchHomeKey() {
        List<HomeKeyEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(homeKeyListeners);
        }
        for (HomeKeyEventListener listener : copy) {
            listener.onHomeKeyPressed();
        }
    }

    private void dispatchAppState(int state) {
        List<AppStateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(appStateListeners);
        }
        for (AppStateListener listener : copy) {
            listener.onStateChanged(state);
        }
    }
}
