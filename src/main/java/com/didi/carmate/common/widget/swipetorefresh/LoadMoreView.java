package com.didi.carmate.common.widget.swipetorefresh;

/**
 * A list view that loads its next page when pulled up past its end.
 */
public interface LoadMoreView extends OnLoadMoreListener {
}
