/*
 * Stand-in for the analytics SDK's floating debug view (com.didichuxing.omega.sdk.uicomponents
 * .floatingview.FloatingViewApi): pages name activities on which the view should not float. No
 * view floats here; the names are only kept.
 */
package com.didichuxing.omega.sdk.uicomponents.floatingview;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FloatingViewApi {

    private static final Set<String> EXCEPT_ACTIVITIES = new CopyOnWriteArraySet<>();

    private FloatingViewApi() {
    }

    public static void addExceptActivity(String activityClassName) {
        if (activityClassName != null) {
            EXCEPT_ACTIVITIES.add(activityClassName);
        }
    }
}
