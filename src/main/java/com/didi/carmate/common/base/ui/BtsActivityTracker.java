/*
 * Forwards each lifecycle step of a carpool page to the shared ActivityStackManager singleton:
 * onCreate adds the page, onResume and onPause mark it, and onDestroy removes it.
 */
package com.didi.carmate.common.base.ui;

import android.app.Activity;

import com.didi.galrotra.common.base.ui.ActivityStackManager;

/**
 * Follows the carpool pages (BtsBaseActivity) through their lifecycle, so that the page on top
 * can be found (ActivityStackManager.getTopActivity).
 */
public final class BtsActivityTracker {

    private static final BtsActivityTracker INSTANCE = new BtsActivityTracker();

    private BtsActivityTracker() {
    }

    public static BtsActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Call from the page's onCreate, before the other three calls for that page, since they mark
     * or remove the page that this call adds.
     */
    public void onCreate(Activity activity) {
        ActivityStackManager.getInstance().add(activity);
    }

    public void onResume(Activity activity) {
        ActivityStackManager.getInstance().markResumed(activity);
    }

    public void onPause(Activity activity) {
        ActivityStackManager.getInstance().markPaused(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityStackManager.getInstance().remove(activity);
    }
}
