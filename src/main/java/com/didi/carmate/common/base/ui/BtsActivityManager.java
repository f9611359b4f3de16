package com.didi.carmate.common.base.ui;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which carpool pages are started. While none is, the app going to the background or coming
 * back is no concern of the carpool module, so its front/back events are skipped.
 */
public final class BtsActivityManager {

    private static final BtsActivityManager INSTANCE = new BtsActivityManager();

    private final Set<String> started = new HashSet<>();

    private BtsActivityManager() {
    }

    public static BtsActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onResume(Activity activity) {
        if (isCarpoolPage(activity)) {
            started.add(key(activity));
        }
    }

    public synchronized void onPause(Activity activity) {
        started.remove(key(activity));
    }

    public synchronized void clear() {
        started.clear();
    }

    /** True while no carpool page is started. */
    public synchronized boolean shouldSkipStateEvent() {
        return started.isEmpty();
    }

    private static boolean isCarpoolPage(Activity activity) {
        String name = activity.getClass().getName();
        return name.startsWith("com.didi.carmate.") || name.startsWith("com.didi.theonebts.")
                || name.startsWith("com.didi.galrotra.");
    }

    private static String key(Activity activity) {
        return activity.getClass().getName() + "@" + System.identityHashCode(activity);
    }
}
