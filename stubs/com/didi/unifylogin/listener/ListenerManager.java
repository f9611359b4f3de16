/*
 * Stand-in for the unify-login SDK's listener registry: the app's hook on login activities'
 * creation. None is set in this build, so getActivityDelegate gives null.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;
import android.os.Bundle;

public class ListenerManager {

    public interface ActivityDelegate {
        void onCreate(Bundle savedInstanceState, Activity activity);
    }

    public static ActivityDelegate getActivityDelegate() {
        return null;
    }
}
