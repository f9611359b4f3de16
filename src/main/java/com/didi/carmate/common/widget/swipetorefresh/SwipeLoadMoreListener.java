/*
 * Lets a load-more listener implement only requestRoutes, which onLoadMore forwards to.
 */
package com.didi.carmate.common.widget.swipetorefresh;

/**
 * 上拉加载监听: 上拉时拉取下一页(requestRoutes).
 */
public interface SwipeLoadMoreListener extends OnLoadMoreListener {

    void requestRoutes();

    @Override
    default void onLoadMore() {
        requestRoutes();
    }
}
