package com.didi.carmate.common.widget.swipetorefresh;

/**
 * Told when the user pulled a list down to reload it.
 */
public interface OnRefreshListener {
    void onRefresh();
}
