package com.didi.carmate.common.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and drops the clicks that follow it within
 * {@link #MIN_CLICK_INTERVAL} ms, so a double tap does not open a page twice.
 * <p>
 * Subclasses override {@link #onSafeClick(View)}; older pages override {@link #onSingleClick(View)},
 * {@link #a(View)}, {@link #doClick(View)} or {@link #onClickView(View)}, which onSafeClick hands the click on to.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    /** Clicks closer together than this are dropped. */
    public static final long MIN_CLICK_INTERVAL = 500L;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public void onSafeClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
        a(v);
    }

    public void a(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
        doClick(v);
    }

    public void doClick(View v) {
        onClickView(v);
    }

    public void onClickView(View v) {
    }
}
