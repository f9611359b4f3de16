package com.didi.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide events for whoever registers: the app coming to the foreground (its first started
 * activity) and going to the background (its last stopped one). init hooks it to the
 * application's activity callbacks once; listeners are held strongly, so each must be removed
 * again.
 */
public class AppEventManager {

    /** The app has no started activity any more. */
    public static final int EVENT_BACKGROUND = 0;
    /** The app got its first started activity. */
    public static final int EVENT_FOREGROUND = 1;

    private static final AppEventManager INSTANCE = new AppEventManager();

    private final List<AppEventListener> listeners = new ArrayList<>();
    private boolean initialized;
    private int startedCount;
    private int mainActivityCount;
    private boolean mainActivityResumed;

    public interface AppEventListener {
        void onEvent(int event);
    }

    private AppEventManager() {
    }

    public static AppEventManager getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        INSTANCE.attach(app);
    }

    private synchronized void attach(Application app) {
        if (initialized) {
            return;
        }
        initialized = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    mainActivityCount++;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedCount++ == 0) {
                    dispatch(EVENT_FOREGROUND);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mainActivityResumed = activity instanceof MainActivity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A count already at 0 (an activity started before init) is not taken below 0.
                if (startedCount > 0 && --startedCount == 0) {
                    dispatch(EVENT_BACKGROUND);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MainActivity && mainActivityCount > 0) {
                    mainActivityCount--;
                }
            }
        });
    }

    /**
     * A listener already registered is ignored.
     */
    public synchronized void registerListener(AppEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(AppEventListener listener) {
        listeners.remove(listener);
    }

    /** MainActivity instances created and not yet destroyed (counted once init has run). */
    public int getMainActivityCount() {
        return mainActivityCount;
    }

    /** The last activity resumed is a MainActivity. */
    public boolean isMainActivityResumed() {
        return mainActivityResumed;
    }

    /**
     * Listeners are called on a copy of the list, so one may unregister itself from onEvent.
     */
    private void dispatch(int event) {
        List<AppEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AppEventListener listener : copy) {
            listener.onEvent(event);
        }
    }
}
