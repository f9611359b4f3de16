/*
 * Defines six activity lifecycle hooks under onActivity* names, plus six default methods with the
 * short names onCreate through onDestroy, each forwarding to its matching hook. An implementation
 * that overrides only the six abstract methods therefore answers to both sets of names.
 */
package com.didi.galrotra.framework.api.app.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleCallback {

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    // The names the framework's activity callback calls them by.

    default void onCreate(Activity activity) {
        // Each short-name method forwards and does nothing else, so overriding one of them
        // bypasses its onActivity* counterpart.
        onActivityCreated(activity);
    }

    default void onStart(Activity activity) {
        onActivityStarted(activity);
    }

    default void onResume(Activity activity) {
        onActivityResumed(activity);
    }

    default void onPause(Activity activity) {
        onActivityPaused(activity);
    }

    default void onStop(Activity activity) {
        onActivityStopped(activity);
    }

    default void onDestroy(Activity activity) {
        onActivityDestroyed(activity);
    }
}
