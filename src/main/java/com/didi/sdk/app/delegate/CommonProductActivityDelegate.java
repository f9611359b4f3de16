/*
 * Declared as a ServiceProvider of AbsActivityLifecycleCallbacks, this class forwards each
 * activity lifecycle event to the base class and then writes one debug log line naming the event.
 * It keeps no state of its own and does not touch the activity it is given.
 */
package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.didi.sdk.app.ActivityLifecycleManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(ActivityLifecycleManager.AbsActivityLifecycleCallbacks.class)
public class CommonProductActivityDelegate extends ActivityLifecycleManager.AbsActivityLifecycleCallbacks {

    /**
     * Tag shared by every callback below; it differs from the class name, so filter logs by this
     * string.
     */
    private final String logTag = "CommonActivityDelegate";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each callback calls the superclass first, so base behaviour has already run when the log
        // line appears.
        super.onActivityCreated(activity, savedInstanceState);
        Log.d(logTag, "Delegate onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        Log.d(logTag, "Delegate onActivityStarted");

    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        Log.d(logTag, "Delegate onActivityResumed");

    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        Log.d(logTag, "Delegate onActivityStopped");

    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        Log.d(logTag, "Delegate onActivityPaused");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        Log.d(logTag, "Delegate onActivityDestroyed");

    }
}
