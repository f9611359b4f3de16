/*
 * Gives a plain Activity its own androidx FragmentManager, built once per activity and cached.
 * of() looks the activity up in CONTROLLERS. On a miss it builds a FragmentController around a
 * host callback that reports no view, drives the controller straight to the resumed state, caches
 * it, and registers an application lifecycle callback that tears it down when that activity is
 * destroyed. Later calls for the same activity reuse the cached controller's manager.
 */
package com.didi.carmate.blord.sign.view;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An androidx fragment manager for an activity of the support library (whose own manager holds no
 * androidx fragment), so that an androidx popup (SimplePopupBase) shows over it as a dialog. The
 * fragments get the activity as their context (getContext()); getActivity() answers null, since the
 * activity is no androidx FragmentActivity.
 */
public final class AndroidxFragmentHost {

    /**
     * Keyed weakly by activity, so an entry does not by itself keep an activity alive. WeakHashMap
     * is unsynchronized, so of() and the destroy callback must run on one thread; Android delivers
     * lifecycle callbacks on the main thread.
     */
    private static final Map<Activity, FragmentController> CONTROLLERS = new WeakHashMap<>();

    private AndroidxFragmentHost() {
    }

    public static FragmentManager of(final Activity activity) {
        FragmentController controller = CONTROLLERS.get(activity);
        if (controller == null) {
            // The host's context is a ContextWrapper around the activity, its handler posts to the
            // main looper, and the 0 is the window-animation resource.
            controller = FragmentController.createController(
                    new FragmentHostCallback<Activity>(new ContextWrapper(activity), new Handler(Looper.getMainLooper()), 0) {
                        @Override
                        public Activity onGetHost() {
                            return activity;
                        }

                        @Override
                        public LayoutInflater onGetLayoutInflater() {
                            return activity.getLayoutInflater().cloneInContext(activity);
                        }

                        @Override
                        public boolean onHasView() {
                            return false;
                        }
                    });
            // There is no parent fragment. The dispatch calls that follow move the manager through
            // create, activity-created, start and resume in that order, so fragments added later
            // come up resumed at once, whatever state the activity is in.
            controller.attachHost(null);
            controller.dispatchCreate();
            controller.dispatchActivityCreated();
            controller.dispatchStart();
            controller.dispatchResume();
            // Cached before the callback is registered, so a later destroy finds the entry to
            // remove.
            CONTROLLERS.put(activity, controller);
            final Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // The callback hears every activity of the application; only the one this
                    // controller belongs to is handled.
                    if (a != activity) {
                        return;
                    }
                    // Unregistered first, so this teardown runs once per controller.
                    application.unregisterActivityLifecycleCallbacks(this);
                    FragmentController destroyed = CONTROLLERS.remove(a);
                    // remove gives null if the weak entry is already gone, and then there is
                    // nothing to dispatch; otherwise the states are unwound in reverse order:
                    // pause, stop, destroy.
                    if (destroyed != null) {
                        destroyed.dispatchPause();
                        destroyed.dispatchStop();
                        destroyed.dispatchDestroy();
                    }
                }
            });
        }
        return controller.getSupportFragmentManager();
    }
}
