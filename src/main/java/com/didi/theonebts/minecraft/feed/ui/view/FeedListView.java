/*
 * Wraps a refresh layout, its RecyclerView, custom header and footer, and a network-state view,
 * all found under one root view. It relays the two listener calls a and b to a
 * RefreshLoadListener. bindViews must run before any other method, since every other method reads
 * the fields it fills. setupRefresh then registers this object on the layout. setContentVisible
 * shows exactly one of the refresh layout and the state view.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.swipe.McLoadMoreFooter;
import com.didi.theonebts.minecraft.common.swipe.McRefreshHeader;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.feed.controller.RefreshLoadListener;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.smartrefreshlayout.SmartRefreshLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;

public class FeedListView implements com.didi.theonebts.minecraft.smartrefreshlayout.c.b,
        com.didi.theonebts.minecraft.smartrefreshlayout.c.d
{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private McRefreshHeader refreshHeader;
    private McLoadMoreFooter loadMoreFooter;
    private McNetStateView netStateView;
    private ScrollCallback callback;
    private RefreshLoadListener controller;
    public FeedListView()
    {

    }

    public void setCallback(ScrollCallback callback)
    {
        this.callback = callback;
    }

    public void bindViews(View rootView)
    {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        netStateView = (McNetStateView) rootView.findViewById(R.id.mc_feed_bnsv_biz);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.mc_swipe_layout);
        refreshHeader = (McRefreshHeader) rootView.findViewById(R.id.swipe_refresh_header);
        loadMoreFooter = (McLoadMoreFooter) rootView.findViewById(R.id.swipe_load_more_footer);
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    public McNetStateView getNetStateView()
    {
        return netStateView;
    }

    public void setContentVisible(boolean show)
    {
        if(show)
        {
            refreshLayout.setVisibility(View.VISIBLE);
            netStateView.setVisibility(View.GONE);
        }
        else
        {
            refreshLayout.setVisibility(View.GONE);
            netStateView.setVisibility(View.VISIBLE);
        }
    }

    public void setupRefresh()
    {
        // This object is passed once as each listener interface; the casts select the overload of
        // a that matches each type.
        refreshLayout.a((com.didi.theonebts.minecraft.smartrefreshlayout.c.d) this);
        refreshLayout.a((com.didi.theonebts.minecraft.smartrefreshlayout.c.b) this);
        refreshLayout.t(true);
        refreshLayout.s(true);
        refreshHeader.setTopPadding(11);
    }

    /**
     * The count goes to the header as is, including zero, and then finishRefreshDelayed passes
     * 1000 to the layout's h. FeedPageView instead starts autoRefresh when the count is zero.
     */
    public void showRefreshProgress(int number)
    {
        refreshHeader.showRefreshCount(number);
        finishRefreshDelayed();
    }

    private void finishRefreshDelayed()
    {
        refreshLayout.h(1000);
    }

    public void autoRefresh()
    {
        refreshLayout.b(0,true);
    }

    public void startRefreshing()
    {
        refreshLayout.a(0, 0, 1f);
    }

    public void finishRefresh()
    {
        refreshLayout.h();
    }

    public void finishLoadMoreDelayed()
    {
        // The footer is switched to its no-more-data state before the layout's i is called with
        // 1000.
        loadMoreFooter.showNoMoreData();
        refreshLayout.i(1000);
    }

    public void setRefreshEnabled(boolean enabled)
    {
        // Re-issues the call setupRefresh makes with true, so the caller can change that setting
        // after setup.
        refreshLayout.t(enabled);
    }

    /**
     * Forwards to controller.onLoadMore and does nothing until setController has been called.
     */
    @Override
    public void a(h refreshLayout)
    {
        if(controller != null)
        {
            controller.onLoadMore();
        }
    }

    /**
     * Forwards to controller.onRefresh under the same null check as a.
     */
    @Override
    public void b(h refreshLayout)
    {
        if(controller != null)
        {
            controller.onRefresh();
        }
    }

    /**
     * May be set before or after setupRefresh, because a and b read the field on every call.
     */
    public void setController(RefreshLoadListener controller)
    {
        this.controller = controller;
    }
}
