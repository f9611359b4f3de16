/*
 * Abstract scroll listener that asks for the next page when the user scrolls near the end of a
 * list backed by a LoadMoreAdapter. It calls onLoadMore only when load-more is enabled and no
 * footer is shown, and posts showFooter to run a frame later. A loading flag, paired with the item
 * count at request time, blocks repeat requests until the list grows.
 */
package com.didi.theonebts.minecraft.common.footer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.didi.theonebts.minecraft.common.adapter.LoadMoreAdapter;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private int firstVisiblePosition;
    private int visibleCount;
    private int itemCount;
    private boolean loadMoreEnabled = true;
    private LoadMoreAdapter loadMoreAdapter;
    private LinearLayoutManager layoutManager;
    private int lastItemCount = 0;
    private boolean loading = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Cached on the first scroll, so one instance should serve a single RecyclerView, which
        // must use a LinearLayoutManager.
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        visibleCount = recyclerView.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // Nothing happens while row 0 is visible or no row is, so a list that fits on screen never
        // triggers a load.
        if (firstVisiblePosition > 0) {
            // A load counts as finished once the item count grows past the count recorded when
            // that load started.
            if (loading && itemCount > lastItemCount) {
                // data has loaded.
                loading = false;
                lastItemCount = itemCount;
            }
            // Example: 20 items, 6 children and first visible 14 give 20 - 6 = 14, which is <= 14
            // and triggers; at first visible 13 it does not.
            if (!loading && itemCount - visibleCount <= firstVisiblePosition) {
                // The adapter is checked only once; if it is not a LoadMoreAdapter this listener
                // turns itself off for good.
                if (loadMoreAdapter == null && loadMoreEnabled) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof LoadMoreAdapter) {
                        loadMoreAdapter = (LoadMoreAdapter) adapter;
                    } else {
                        loadMoreEnabled = false;
                    }
                }

                // isFooterShown stays true until hideFooter or showLoading runs, so the caller
                // must clear it before the next page can be requested.
                if (loadMoreAdapter != null && loadMoreAdapter.isLoadMoreEnabled()
                        && !loadMoreAdapter.isFooterShown()) {
                    lastItemCount = itemCount;
                    loading = true;
                    // show the footer on the next frame
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.showFooter();
                        }
                    });
                    // Runs at once, before the posted footer insert.
                    onLoadMore();
                }
            }
        }
    }

    public abstract void onLoadMore();
}
