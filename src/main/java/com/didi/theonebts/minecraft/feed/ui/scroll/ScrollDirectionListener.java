/*
 * Turns RecyclerView scrolling into show and hide signals. onScrolled sums the vertical movement,
 * and when the list comes to rest onScrollStateChanged compares that total with the threshold and
 * then resets it. visible records the last signal sent, so each direction is reported once until
 * the direction flips.
 */
package com.didi.theonebts.minecraft.feed.ui.scroll;

import android.support.v7.widget.RecyclerView;

import com.didi.hotpatch.Hack;

public class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    private static final int SCROLL_THRESHOLD = 20;

    private int scrollOffset = 0;
    private boolean visible = true;
    private ScrollCallback listener;

    public ScrollDirectionListener(ScrollCallback listener) {
        this.listener = listener;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollOffset += dy;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // For example, dy of 15 then 10 sums to 25, which is above 20, so a visible state turns
        // hidden and onHide fires; a later total of -30 fires onShow.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (scrollOffset > SCROLL_THRESHOLD && visible) {
                visible = false;
                if (listener != null) listener.onHide();
            } else if (scrollOffset < -SCROLL_THRESHOLD && !visible) {
                visible = true;
                if (listener != null) listener.onShow();
            }
            // Reset on every idle state, so movement from separate gestures never adds up.
            scrollOffset = 0;
        }
    }
}
