package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.content.Intent;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle hooks of the main activity. A business registers a subclass through
 * ServiceProvider(ActivityDelegate.class) and overrides the hooks it needs; each default does
 * nothing.
 *
 * The main activity holds one instance built with itself: init loads the registered delegates, and
 * every later call is passed on to each of them in load order, with that activity.
 */
public class ActivityDelegate {

    private Activity activity;
    private List<ActivityDelegate> delegates;

    /**
     * Constructor of the registered delegates; they get the activity with every hook.
     */
    public ActivityDelegate() {
    }

    /**
     * Constructor of the host side: the calls without an activity argument reach the registered
     * delegates with this activity.
     */
    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the registered delegates. Until it has run, the host calls reach no one.
     */
    public void init() {
        delegates = new ArrayList<>();
        for (ActivityDelegate delegate : ServiceLoader.load(ActivityDelegate.class)) {
            delegates.add(delegate);
        }
    }

    /**
     * Runs after the host's super.onCreate, so the delegates see a created activity.
     */
    public void afterCreate() {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onCreate(activity);
        }
    }

    public void onStart() {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onStart(activity);
        }
    }

    public void onResume() {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onResume(activity);
        }
    }

    public void onPause() {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onPause(activity);
        }
    }

    public void onStop() {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onStop(activity);
        }
    }

    public void onDestroy() {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onDestroy(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onNewIntent(activity, intent);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityDelegate delegate : delegates()) {
            delegate.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    private List<ActivityDelegate> delegates() {
        return delegates != null ? delegates : new ArrayList<ActivityDelegate>();
    }
}
