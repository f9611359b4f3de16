/*
 * Wraps a RecyclerView inside a SwipeToLoadLayout for pull-to-refresh and load-more, and adds two
 * overlays: a stick container that appears once the list is scrolled near the end of its headers,
 * and a floating notice banner. The constructor inflates the layout and the notice view.
 * initRecycler then sets up the list and installs one scroll listener, which drives both overlays
 * and forwards scroll events to the caller's listener. Refresh and load-more calls pass straight
 * to the swipe layout, and header views are kept in a list whose summed height sets the stick
 * threshold.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.list.TopSpaceItemDecoration;
import com.didi.carmate.common.widget.swipetorefresh.OnRefreshListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.BtsListBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有下拉刷新上拉加载更多的RecycerView
 */
public class BtsPinHeaderRecycleWidget extends RelativeLayout {
    public static final String TAG = "BtsPinHeaderRecycleWidget";

    private final SwipeToLoadLayout refreshLayout;

    private final RecyclerView listView;

    private int pageSize = 1;

    private boolean stickEnabled = false;

    private boolean initialized;

    private final ViewGroup stickContainer;

    private final RelativeLayout noticeLayout;

    private final TextView noticeText;

    private boolean noticeShown;

    private RecyclerView.OnScrollListener scrollListener;

    private android.view.View.OnTouchListener touchListener;

    /**
     * Holds the headers registered through addHeaderView; this class reads only their measured
     * heights.
     */
    private List<View> headerViews;

    /**
     * Receives hideError when the notice banner is tapped; it may stay null, and the tap then does
     * nothing.
     */
    private BtsListBaseView popupListener;

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setSwipeRefreshListener(SwipeToLoadLayout.SwipeRefreshListener listener) {
        refreshLayout.setSwipeRefreshListener(listener);
    }

    @Override
    public void setOnTouchListener(android.view.View.OnTouchListener listener) {
        // Attaches the listener to the inner swipe layout instead of to this view, so the listener
        // sees the touches that reach the refresh layout.
        touchListener = listener;
        refreshLayout.setOnTouchListener(touchListener);
    }

    public RecyclerView getListView() {
        return listView;
    }

    public BtsPinHeaderRecycleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bts_widget_pin_header_recycle, this, true);

        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.bts_swipe_layout);
        listView = (RecyclerView) findViewById(R.id.swipe_target);
        stickContainer = (ViewGroup) findViewById(R.id.bts_vg_stick_content);
        noticeLayout = (RelativeLayout) findViewById(R.id.float_notice_layout);

        final View child = LayoutInflater.from(context).inflate(R.layout.bts_driver_temporary_notice_layout, null, false);
        child.setVisibility(VISIBLE);
        noticeText = (TextView) child.findViewById(R.id.notice_content);
        // -1 is MATCH_PARENT, so the notice view fills the banner. Because it was inflated with no
        // root, these are the only layout params it gets.
        noticeLayout.addView(child, new RelativeLayout.LayoutParams(-1, -1));

        noticeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupListener != null) {
                    popupListener.hideError();
                }
            }
        });

        headerViews = new ArrayList<>(3);
    }

    public void enableStick() {
        stickEnabled = true;
    }

    public void initRecycler() {
        // The guard means repeated calls do not stack extra decorations or scroll listeners.
        if (!initialized) {
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.addItemDecoration(new TopSpaceItemDecoration(0, true));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Running sum of vertical deltas since the listener was installed, used as the
                // current scroll offset. It lives inside the listener, so this class never resets
                // it.
                int scrolledDistance = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrolledDistance += dy;

                    int headerHeight = getHeaderHeight();

                    // The stick container shows once the offset passes the header height minus
                    // 50dp. For example, with 300px of headers and 50dp converting to 150px, it
                    // appears after 150px of scrolling. Otherwise, including when sticking is off,
                    // it is made INVISIBLE.
                    if (stickEnabled && scrolledDistance > headerHeight - ViewUtils2.dp2px(getContext(), 50)) {
                        // Visibility is set only when it changes, since this check runs on every
                        // scroll step.
                        if (stickContainer.getVisibility() != VISIBLE) {
                            stickContainer.setVisibility(VISIBLE);
                        }
                    } else {
                        if (stickContainer.getVisibility() != INVISIBLE) {
                            stickContainer.setVisibility(INVISIBLE);
                        }
                    }

                    // Rechecked on every scroll so that a pending notice can appear once the first
                    // item is back at the top.
                    updateNotice();

                    if (scrollListener != null) {
                        scrollListener.onScrolled(recyclerView, dx, dy);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }
            });

            initialized = true;
        }
    }

    /**
     * Returns whether the banner is visible after the check. False means it stays pending until a
     * scroll finds the first child at or below the top. Once visible, it stays up while the notice
     * flag is set, even if the list scrolls away.
     */
    public boolean showNotice(String title) {
        noticeShown = true;
        noticeText.setText(title);
        updateNotice();

        return noticeLayout.getVisibility() == VISIBLE;
    }

    public void hideNotice() {
        noticeShown = false;
        if (noticeLayout.getVisibility() != GONE) {
            noticeLayout.setVisibility(GONE);
        }
    }

    public void updateNotice() {
        if (noticeShown) {
            // Null while the list has no laid-out children; the notice then stays pending.
            View child = listView.getChildAt(0);

            // A negative top means the first child is partly scrolled off, so the banner keeps
            // waiting.
            if (child != null && child.getTop() >= 0) {
                showNoticeLayout();
            }
        } else {
            hideNotice();
        }
    }

    public void resetNoticeMargin() {
        // The cast relies on the banner's parent being a RelativeLayout, because the unqualified
        // LayoutParams inside this class refers to RelativeLayout's.
        LayoutParams params = (LayoutParams) noticeLayout.getLayoutParams();
        params.topMargin = 0;
        noticeLayout.setLayoutParams(params);
    }

    private void showNoticeLayout() {
        noticeLayout.setVisibility(VISIBLE);
        resetNoticeMargin();
    }

    public View getStickContent() {
        return stickContainer;
    }

    /***
     * 获取所有header的高度
     */
    public int getHeaderHeight() {
        int headerHeight = 0;

        for (View view : headerViews) {
            // Measured heights are zero until the headers have been measured. The sum can then be
            // 0, which makes the stick threshold negative, so any downward scroll shows the stick
            // container.
            headerHeight += view.getMeasuredHeight();
        }

        return headerHeight;
    }

    public void setStickContent(View view, ViewGroup.LayoutParams params) {
        // Each stick setter clears the container first, so afterwards the container holds only the
        // one new view.
        stickContainer.removeAllViews();
        stickContainer.addView(view, params);
    }

    public void setStickView(View view) {
        stickContainer.removeAllViews();
        // The view fills the width and wraps its height; setStickLayoutRes uses the same params.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickContainer.addView(view, params);
    }

    public void setStickLayout(int layoutID, ViewGroup.LayoutParams params) {
        stickContainer.removeAllViews();
        stickContainer.addView(View.inflate(getContext(), layoutID, null), params);
    }

    public void setStickLayoutRes(int resID) {
        stickContainer.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickContainer.addView(View.inflate(getContext(), resID, null), params);
    }

    /**
     * initRecycler should run first so the list has its layout manager and the scroll listener
     * that drives the overlays.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (!initialized) {
            try {
                throw new IllegalStateException("BtsPinHeaderListWidget 没有被初始化");
            } catch (Exception e) {

            }
        }
        listView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Adding a header before setAdapter triggers no refresh, and with an adapter set a full
        // data-set refresh is requested.
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setPopupwindowListener(BtsListBaseView baseView) {
        popupListener = baseView;
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void setLoadingMore(boolean isLoadingMore) {
        refreshLayout.setLoadingMore(isLoadingMore);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setRefreshEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setLoadMoreEnabled(enabled);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(com.didi.carmate.common.widget.swipetorefresh.OnLoadMoreListener listener) {
        refreshLayout.setOnLoadMoreListener(listener);
    }
}
