/*
 * Reports the page a paged list settles on once scrolling stops. It takes the first fully visible
 * item, or else the first partly visible one. currentPage starts at 0, so settling on the first
 * page is reported only after another page has been reported.
 */
package com.didi.sdk.global.balance.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按页滚动的列表停下来后，把停住的那一页告诉 onPageSelected（同一页不重复通知）
 */
@Deprecated
public abstract class PageScrollListener extends RecyclerView.OnScrollListener {

    private int currentPage = 0;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state with a LinearLayoutManager is handled; other states and layout
        // managers are ignored.
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // When no item is fully visible, for example while a card is wider than the list, falls
        // back to the first item partly shown.
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        if (position != RecyclerView.NO_POSITION && position != currentPage) {
            currentPage = position;
            onPageSelected(position);
        }
    }

    public abstract void onPageSelected(int position);
}
