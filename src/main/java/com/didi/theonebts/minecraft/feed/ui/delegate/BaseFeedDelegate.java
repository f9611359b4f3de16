/*
 * Holds the view type and full-span flag that each feed delegate passes into the holders it
 * creates, through setFeedType and setMine. Both setters return this, so a delegate can be
 * configured in one chain.
 */
package com.didi.theonebts.minecraft.feed.ui.delegate;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;

public abstract class BaseFeedDelegate<T> implements ItemViewDelegate<T> {

    /**
     * Stays 0, and spanFull stays false, until the setters are called.
     */
    private int viewType;
    private boolean spanFull;

    public BaseFeedDelegate() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    public int getViewType() {
        return viewType;
    }

    public BaseFeedDelegate setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public boolean isSpanFull() {
        return spanFull;
    }

    public BaseFeedDelegate setSpanFull(boolean spanFull) {
        this.spanFull = spanFull;
        return this;
    }
}
