/*
 * Shows a dot loading view only after a 300 ms delay, so loads that end sooner never flash it.
 * hideLoad cancels any pending show and hides the view.
 */
package com.didi.chameleon.cml.helper;

import android.view.View;

import com.didi.carmate.gear.thread.UiThreadUtils;
import com.didi.carmate.widget.ui.BtsDotLoadingView;

public class BtsCmlLoadingHelper {

    private BtsDotLoadingView view;
    private Runnable runnable;

    public BtsCmlLoadingHelper(BtsDotLoadingView view) {
        this.view = view;
    }

    public void waitShowLoading() {
        // Cancelling the previous runnable makes a repeat call restart the 300 ms wait instead of
        // queueing a second show.
        if (runnable != null) {
            UiThreadUtils.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                view.start();
            }
        };
        UiThreadUtils.postDelayed(runnable, 300);
    }

    public void hideLoad() {
        if (runnable != null) {
            UiThreadUtils.removeCallbacks(runnable);
        }
        view.stop();
        view.setVisibility(View.GONE);
    }
}
