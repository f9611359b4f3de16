/*
 * Stand-in for the unify-login SDK's listener registry: the app's hook on login activities'
 * creation. None is set in this build, so getActivityDelegate gives null until one is.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;
import android.os.Bundle;

public class ListenerManager {

    public interface ActivityDelegate {
        void onCreate(Bundle savedInstanceState, Activity activity);
    }

    private static ActivityDelegate activityDelegate;

    public static ActivityDelegate getActivityDelegate() {
        return activityDelegate;
    }

    public static void setActivityDelegate(ActivityDelegate delegate) {
        activityDelegate = delegate;
    }
}
