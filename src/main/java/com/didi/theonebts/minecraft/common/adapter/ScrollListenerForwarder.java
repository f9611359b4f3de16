/*
 * Adapts RecyclerView scroll events to an AbsListView.OnScrollListener, always passing null as the
 * list view, so the listener must not use that argument. States are mapped one to one, and
 * position reports are sent only when first position, visible count or item count changes.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * A RecyclerView.OnScrollListener which just forwards scrolls onto an AbsListView.OnScrollListener
 */
public final class ScrollListenerForwarder extends RecyclerView.OnScrollListener {
    /**
     * Sent for any RecyclerView state that has no AbsListView counterpart.
     */
    public static final int SCROLL_STATE_UNKNOWN = Integer.MIN_VALUE;

    private final AbsListView.OnScrollListener listener;

    /**
     * Start at -1 so the first onScrolled call always reports.
     */
    private int lastFirstVisible = -1;
    private int lastVisibleCount = -1;
    private int lastItemCount = -1;

    public ScrollListenerForwarder(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        final int listViewState;
        // Dragging maps to touch scroll, settling to fling, idle to idle.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                listViewState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                listViewState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                listViewState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                break;
            default:
                listViewState = SCROLL_STATE_UNKNOWN;
                break;
        }
        //noinspection ConstantConditions
        listener.onScrollStateChanged(null, listViewState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fails with a ClassCastException unless the layout manager is a LinearLayoutManager or a
        // subclass; the adapter must also be set.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        // The gap between first and last visible positions: first 3 and last 7 give 4; with
        // nothing visible both are NO_POSITION and the result is 0.
        final int visibleCount = Math.abs(firstVisiblePosition - lastVisiblePos);
        final int itemCount = recyclerView.getAdapter().getItemCount();

        // Repeated frames with the same three values send nothing, so small pixel scrolls within
        // one row do not notify.
        if (firstVisiblePosition != lastFirstVisible || visibleCount != lastVisibleCount
                || itemCount != lastItemCount) {
            listener.onScroll(null, firstVisiblePosition, visibleCount, itemCount);
            lastFirstVisible = firstVisiblePosition;
            lastVisibleCount = visibleCount;
            lastItemCount = itemCount;
        }
    }
}
