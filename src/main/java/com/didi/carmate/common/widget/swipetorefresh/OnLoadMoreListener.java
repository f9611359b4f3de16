package com.didi.carmate.common.widget.swipetorefresh;

/**
 * Told when the user pulled a list up past its end to load the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
