package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a list of ApplicationDelegates through the application's lifecycle, in list order.
 * <p>
 * new DelegateManager(app) takes the delegates that modules register with
 * {@code @ServiceProvider(ApplicationDelegate.class)}; EndApplicationDelegate starts them once the
 * application's own delegates are done. The application itself passes its own delegates. A
 * delegate that can't be created, or that throws, is logged and the others go on.
 */
public class DelegateManager implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "DelegateManager";

    private final Application app;
    private final List<ApplicationDelegate> delegates = new ArrayList<>();
    private boolean attached;
    private boolean created;

    public DelegateManager(Application app) {
        this.app = app;
        for (ApplicationDelegate delegate : ServiceLoader.load(ApplicationDelegate.class)) {
            delegates.add(delegate);
        }
    }

    public DelegateManager(Application app, ApplicationDelegate... appDelegates) {
        this.app = app;
        delegates.addAll(Arrays.asList(appDelegates));
    }

    /**
     * Runs attachBaseContext on every delegate, once.
     */
    public void attachBaseContext() {
        if (attached) {
            return;
        }
        attached = true;
        for (ApplicationDelegate delegate : delegates) {
            try {
                delegate.attachBaseContext(app);
            } catch (Throwable e) {
                Log.e(TAG, delegate.getClass().getName() + ".attachBaseContext failed", e);
            }
        }
    }

    /**
     * Runs attachBaseContext (if it has not run yet) and onCreate on every delegate, once, then
     * passes them the application's configuration, memory and activity-destroyed callbacks.
     */
    public void init() {
        if (created) {
            return;
        }
        created = true;
        attachBaseContext();
        for (ApplicationDelegate delegate : delegates) {
            try {
                Log.d(TAG, "onCreate " + delegate.getClass().getName());
                delegate.onCreate(app);
            } catch (Throwable e) {
                Log.e(TAG, delegate.getClass().getName() + ".onCreate failed", e);
            }
        }
        app.registerComponentCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onConfigurationChanged(newConfig, app);
        }
    }

    @Override
    public void onLowMemory() {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onLowMemory(app);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onTrimMemory(app, level);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onActivityDestroyed(activity);
        }
    }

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
}
