/*
 * Holds two process-wide statics: the application context, which BtsFwAppCallback assigns when the
 * Application is created, and the current activity, which BtsFwActivityCallback sets on create and
 * resume and nulls on destroy. The getters only read these fields, and getLifecycleController
 * pulls a ResumeGate out of an activity that provides one.
 */
package com.didi.galrotra.framework;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.hotpatch.Hack;

public class AppContext {
    /**
     * Package-private so the callback classes in this package can write it; it is null before the
     * first activity onCreate and after onDestroy.
     */
    static Activity currentActivity;
    static Context appContext;

    public AppContext() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Nullable
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @NonNull
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Same as getAppContext().
     */
    @NonNull
    public static Context get() {
        return appContext;
    }

    /**
     * Same as getAppContext().
     */
    @NonNull
    public static Context getContext() {
        return appContext;
    }

    @Nullable
    public static BtsLifecycleHandler.ResumeGate getLifecycleController(Context context) {

        // Yields a controller only for an Activity that also implements ControllerProvider; an
        // application context or a plain activity gives null.
        if (context instanceof Activity) {

            if (context instanceof BtsLifecycleHandler.ControllerProvider) {
                Activity activity = (Activity) context;
                return ((BtsLifecycleHandler.ControllerProvider) activity).getController();
            }
        }
        return null;
    }
}
