/*
 * Stand-in for the Hummer container's page stack (com.valrelin.hummer.manager.HummerActivityStack): the activities
 * of the app, newest on top, followed from the moment the stack is first used.
 */
package com.valrelin.hummer.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class HummerActivityStack implements Application.ActivityLifecycleCallbacks {
    private static HummerActivityStack instance;
    private final List<Activity> stack = new ArrayList<>();

    public static synchronized HummerActivityStack getInstance() {
        if (instance == null) {
            instance = new HummerActivityStack();
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                app.registerActivityLifecycleCallbacks(instance);
            } catch (Exception ignored) {
            }
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        stack.remove(activity);
        stack.add(activity);
    }

    public synchronized void remove(Activity activity) {
        stack.remove(activity);
    }

    /** The newest activity, or null. */
    public synchronized Activity getTopActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        push(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
