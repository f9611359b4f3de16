package com.didi.carmate.common.widget.swipetorefresh;

/**
 * A list view that can be pulled down to reload: its presenter calls it back as
 * OnRefreshListener.
 */
public interface SwipeRefreshView extends OnRefreshListener {
}
