/*
 * Forwards the entrance activity's lifecycle to every ActivityLifecycleCallback found through
 * ServiceLoader, acting as an ActivityDelegate registered under the alias "galrotra", and frames
 * that with InitPool and AppContext work. onCreate must come first, because it loads the delegate
 * list that the later hooks iterate. It keeps AppContext.currentActivity in step, setting it on
 * create and resume and clearing it on destroy. It also calls InitPool to set up the activity on
 * create and to report view destruction on destroy.
 */
package com.didi.galrotra.framework;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.api.app.lifecycle.ActivityLifecycleCallback;
import com.didi.galrotra.framework.init.InitPool;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Entrance activity life cycle.
 */
@ServiceProvider(alias = "galrotra", value = ActivityDelegate.class)
public class BtsFwActivityCallback extends ActivityDelegate {
    /**
     * Loaded once per instance in onCreate and reused by every later hook.
     */
    private ServiceLoader<ActivityLifecycleCallback> delegates;

    // to avoid duplicate initialize.
    private static boolean initialized = false;

    public BtsFwActivityCallback() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static Class<?>getMainActivityClass(){
        return MainActivity.class;
    };

    /**
     * A null context fails instanceof, so null gives false.
     */
    public static boolean isMainActivity(@Nullable Context context){
        if (context instanceof MainActivity) {
            return true;
        }
        return false;
    };

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Clears what InitPool still holds from an earlier onCreate before this one sets up again.
        if (initialized) {
            InitPool.getInstance().clearCallbacks();
        }

        initialized = true;
        String tag = "BtsFwActivityCallback";
        LogUtils2.info(tag, "@onCreate");

        // Set before the delegates run, so they can read this activity through
        // AppContext.getCurrentActivity().
        AppContext.currentActivity = activity;

        if (null == delegates) {
            delegates = ServiceLoader.load(ActivityLifecycleCallback.class);
        }


        for (ActivityLifecycleCallback delegate : delegates) {
            LogUtils2.info(tag, "delegate->"+delegate);
            delegate.onCreate(activity);
        }

        // Called only after every delegate has had its onCreate.
        InitPool.getInstance().initActivity();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        String tag = "BtsFwActivityCallback";
        LogUtils2.info(tag, "@onStart");
        for (ActivityLifecycleCallback delegate : delegates) {
            LogUtils2.info(tag, "delegate->"+delegate);
            delegate.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        String tag = "BtsFwActivityCallback";
        LogUtils2.info(tag, "@onResume");
        // Refreshed on each resume, before the delegates run, so AppContext matches the activity
        // they receive.
        AppContext.currentActivity = activity;

        for (ActivityLifecycleCallback delegate : delegates) {
            delegate.onResume(activity);
        }

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        String tag = "BtsFwActivityCallback";
        LogUtils2.info(tag, "@onPause");

        for (ActivityLifecycleCallback delegate : delegates) {
            delegate.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        String tag = "BtsFwActivityCallback";
        LogUtils2.info(tag, "@onStop");
        for (ActivityLifecycleCallback delegate : delegates) {
            delegate.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        String tag = "BtsFwActivityCallback";
        LogUtils2.info(tag, "@onDestroy");

        // Cleared before the delegates' onDestroy, so getCurrentActivity() already returns null
        // while they run; InitPool is told only after they all finish.
        AppContext.currentActivity = null;

        for (ActivityLifecycleCallback delegate : delegates) {
            LogUtils2.info(tag, "delegate->"+delegate);
            delegate.onDestroy(activity);
        }

        InitPool.getInstance().notifyViewDestroy();
    }

}
