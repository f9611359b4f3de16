/*
 * A pull-down refresh listener that can also refresh the whole page.
 */
package com.didi.carmate.common.widget.swipetorefresh;

/**
 * 下拉刷新监听(onRefresh), 另可整页刷新(refreshAll).
 */
public interface SwipeRefreshListener extends OnRefreshListener {

    void refreshAll();
}
