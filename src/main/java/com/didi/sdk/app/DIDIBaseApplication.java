package com.didi.sdk.app;

import android.app.Application;
import android.content.Context;

import com.didi.sdk.app.delegate.DelegateManager;
import com.didi.sdk.app.delegate.EndApplicationDelegate;
import com.didi.sdk.app.delegate.HeadApplicationDelegate;
import com.didi.sdk.app.delegate.NimbleApplicationDelegate;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Base Application of the app. It keeps the application for getAppContext() and runs the app's
 * own ApplicationDelegates in this order: HeadApplicationDelegate, NimbleApplicationDelegate,
 * DIDIApplicationDelegate, EndApplicationDelegate. The last one starts the delegates that modules
 * register through ServiceLoader (@ServiceProvider(ApplicationDelegate.class)).
 * A delegate that throws is logged and the others still run. After them, the activity lifecycle
 * callbacks that modules register
 * (@ServiceProvider(ActivityLifecycleManager.AbsActivityLifecycleCallbacks.class)) are registered
 * with the application.
 */
public class DIDIBaseApplication extends Application {

    private static Application appContext;

    private DelegateManager delegateManager;

    /**
     * Set as soon as the base context is attached, before any delegate runs; null before that.
     */
    public static Application getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        launchHotPatch(this);
        delegateManager = new DelegateManager(this, new HeadApplicationDelegate(), new NimbleApplicationDelegate(),
                new com.didi.sdk.app.delegate.DIDIApplicationDelegate(), new EndApplicationDelegate());
        delegateManager.attachBaseContext();
    }

    /**
     * Hook run from attachBaseContext, before any delegate: DIDIApplicationWithHotPatch starts the
     * plugin framework or hot patching here. The base application patches nothing.
     */
    public void launchHotPatch(Context _this) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegateManager.init();
        for (ActivityLifecycleManager.AbsActivityLifecycleCallbacks callbacks
                : ServiceLoader.load(ActivityLifecycleManager.AbsActivityLifecycleCallbacks.class)) {
            registerActivityLifecycleCallbacks(callbacks);
        }
    }
}
