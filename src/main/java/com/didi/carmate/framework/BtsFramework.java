package com.didi.carmate.framework;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.AppContext;

/**
 * The carpool framework's view of its host: the application context and the activity that shows
 * now.
 */
public final class BtsFramework {

    private BtsFramework() {
    }

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    @Nullable
    public static Activity getHostActivity() {
        return AppContext.getCurrentActivity();
    }

    /** True when no activity shows or the one that shows is finishing. */
    public static boolean isHostFinishing() {
        Activity activity = getHostActivity();
        return activity == null || activity.isFinishing();
    }
}
