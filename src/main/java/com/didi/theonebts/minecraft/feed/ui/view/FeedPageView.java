/*
 * Plays the same role as FeedListView for a page whose views are all looked up in the constructor.
 * It wraps the refresh layout, list, header, footer and state view, and forwards the layout's a
 * and b calls to a RefreshLoadListener. It also reports swipe resets and finishes from the header
 * and footer to a ScrollCallback. Unlike FeedListView, setContentVisible changes only the refresh
 * layout and leaves the state view as it is. The controller and the callback are read only when
 * events arrive, so they can be set at any time.
 */
package com.didi.theonebts.minecraft.feed.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.swipe.McLoadMoreFooter;
import com.didi.theonebts.minecraft.common.swipe.McRefreshHeader;
import com.didi.theonebts.minecraft.common.swipe.SwipeTrigger;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.feed.controller.RefreshLoadListener;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.smartrefreshlayout.SmartRefreshLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;

public class FeedPageView implements com.didi.theonebts.minecraft.smartrefreshlayout.c.b,
        com.didi.theonebts.minecraft.smartrefreshlayout.c.d
{
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private McRefreshHeader refreshHeader;
    private McLoadMoreFooter loadMoreFooter;
    private McNetStateView netStateView;
    private RefreshLoadListener controller;
    private ScrollCallback callback;

    public FeedPageView(View rootView)
    {
        this.rootView = rootView;
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.mc_page_fresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        refreshHeader = (McRefreshHeader) rootView.findViewById(R.id.swipe_refresh_header);
        loadMoreFooter = (McLoadMoreFooter) rootView.findViewById(R.id.swipe_load_more_footer);
        netStateView = (McNetStateView) rootView.findViewById(R.id.mc_page_state_view);
        // The header and the footer share one SwipeTrigger, so onReset from either one leads to
        // callback.onHide and onFinish from either one leads to callback.onShow. The callback is
        // read when the event fires, so it may still be null while the constructor runs.
        SwipeTrigger swipeTrigger = new SwipeTrigger()
        {
            @Override
            public void onReset()
            {
                if(callback != null)
                {
                    callback.onHide();
                }
            }

            @Override
            public void onFinish()
            {
                if(callback != null)
                {
                    callback.onShow();
                }
            }
        };
        refreshHeader.setSwipeTrigger(swipeTrigger);
        loadMoreFooter.setSwipeTrigger(swipeTrigger);
    }

    public View getRootView()
    {
        return rootView;
    }

    public void setContentVisible(boolean visible)
    {
        if(visible)
        {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    public void setController(RefreshLoadListener controller)
    {
        this.controller = controller;
    }

    public void setCallback(ScrollCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Forwards to onLoadMore and is ignored while no controller is set.
     */
    @Override
    public void a(h refreshLayout)
    {
        //load more
        if(controller != null)
        {
            controller.onLoadMore();
        }
    }

    /**
     * Forwards to onRefresh and is ignored while no controller is set.
     */
    @Override
    public void b(h refreshLayout)
    {
        //refresh
        if(controller != null)
        {
            controller.onRefresh();
        }
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    public McNetStateView getNetStateView()
    {
        return netStateView;
    }

    public void setupRefresh()
    {
        // The casts choose the overload of a for each listener interface, so this object is
        // registered once as each type.
        refreshLayout.a((com.didi.theonebts.minecraft.smartrefreshlayout.c.d) this);
        refreshLayout.a((com.didi.theonebts.minecraft.smartrefreshlayout.c.b) this);
        refreshLayout.s(true);
        refreshLayout.t(true);

        // Only this page passes 0.4f to g; the remaining calls match FeedListView.setupRefresh.
        refreshLayout.g(0.4f);
        refreshHeader.setTopPadding(11);
    }

    /**
     * This setter and setRefreshEnabled repeat the s and t calls from setupRefresh with a
     * caller-chosen flag, so they can undo or restore those defaults after setup.
     */
    public void setLoadMoreEnabled(boolean enabled)
    {
        refreshLayout.s(enabled);
    }

    public void setRefreshEnabled(boolean enabled)
    {
        refreshLayout.t(enabled);
    }

    public void setDragRate(float rate)
    {
        refreshLayout.d(rate);
    }

    /**
     * Zero starts autoRefresh instead of showing a count. Any other value, negatives included, is
     * shown in the header and followed by the layout's h with 1000, the same call
     * FeedListView.finishRefreshDelayed makes.
     */
    public void showRefreshProgress(int number)
    {
        if(number == 0)
        {
            autoRefresh();
        }
        else
        {
            refreshHeader.showRefreshCount(number);
            refreshLayout.h(1000);
        }
    }

    public void autoRefresh()
    {
        refreshLayout.b(0,true);
    }

    public void finishRefresh()
    {
        // Calls h with no argument, unlike the 1000 passed in showRefreshProgress.
        refreshLayout.h();
    }
}
