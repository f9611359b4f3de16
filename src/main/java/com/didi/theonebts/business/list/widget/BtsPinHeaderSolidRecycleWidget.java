/*
 * Wraps a swipe-to-refresh list in a RelativeLayout, adding a pinned "stick" container and a
 * floating notice bar. The constructor inflates the layout and looks up the swipe layout, the
 * list, the stick container and the notice holder. initList must then run once to give the list
 * its layout manager, decoration, animator and an internal scroll listener. That listener sums
 * vertical scroll and shows the stick container once the sum passes the summed measured heights of
 * the views given to addHeaderView, minus 50 dp. It also rechecks the notice and forwards both
 * callbacks to any listener set by setOnScrollListener. Refresh, load-more and touch settings are
 * passed straight to the swipe layout.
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

import com.galrotra.foundation.components.view.SolidRecyclerView;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.list.TopSpaceItemDecoration;
import com.didi.carmate.common.widget.swipetorefresh.OnLoadMoreListener;
import com.didi.carmate.common.widget.swipetorefresh.OnRefreshListener;
import com.didi.carmate.common.widget.swipetorefresh.SwipeToLoadLayout;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.BtsListBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * @apiNote 可以形成类似于这样的效果
 * 1. 可下拉刷新的 header
 * 2. 可悬悬停的header
 * 3. 可自定义的列表划过 content
 */

public class BtsPinHeaderSolidRecycleWidget extends RelativeLayout{

    public static final String TAG = "BtsPinHeaderRecycleWidget";
    /**
     * 当前的页码
     */
    private int page = 1;

    /**
     * 是否悬停过
     */
    private boolean headerPinned = false;

    /**
     * Outside listener that the internal listener from initList forwards both scroll callbacks to;
     * it is read at each callback, so it may be set before or after initList.
     */
    private RecyclerView.OnScrollListener scrollListener;

    private final SwipeToLoadLayout swipeLayout;

    private final SolidRecyclerView listView;

    private final ViewGroup stickContainer;
    /**
     * 顶部弹窗提示
     */
    private final RelativeLayout noticeLayout;
    private final TextView noticeText;

    /**
     * Views summed by getHeaderHeight; this class only measures them and never inserts them into
     * the list itself.
     */
    private List<View> headerViews;
    /**
     * Whether the notice is wanted; while false, refreshNotice hides the notice, and while true it
     * may show it again.
     */
    private boolean noticeVisible;

    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    public void setSwipeRefreshListener(SwipeToLoadLayout.SwipeRefreshListener swipeRefreshListener) {
        swipeLayout.setSwipeRefreshListener(swipeRefreshListener);
    }


    private View.OnTouchListener touchListener;

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        // The listener is installed on the swipe layout, not on this view, so touches reach it
        // through the swipe layout.
        this.touchListener = touchListener;
        swipeLayout.setOnTouchListener(this.touchListener);
    }

    public SolidRecyclerView getListView() {
        return listView;
    }

    public BtsPinHeaderSolidRecycleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing true attaches the inflated views as children of this layout, which is why the
        // findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.bts_widget_solid_recycle, this, true);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.bts_swipe_layout);

        listView = (SolidRecyclerView) findViewById(R.id.swipe_target);
        stickContainer = (ViewGroup) findViewById(R.id.bts_vg_stick_content);
        
        noticeLayout = (RelativeLayout) findViewById(R.id.float_notice_layout);
        // The notice content is inflated without a parent and then added to the notice holder at
        // match-parent size; noticeText points into this inflated view.
        View inflateView = LayoutInflater.from(context).inflate(R.layout.bts_driver_temporary_notice_layout,
                null, false);
        inflateView.setVisibility(View.VISIBLE);
        noticeText = (TextView) inflateView.findViewById(R.id.notice_content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        noticeLayout.addView(inflateView, layoutParams);
        // Tapping the notice only asks the popup listener, when one is set, to hide its error; the
        // notice's own visibility is not changed here.
        noticeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupListener != null) {
                    popupListener.hideError();
                }
            }
        });

        // Starts empty, so getHeaderHeight returns 0 until addHeaderView is called.
        headerViews = new ArrayList<>(3);
    }

    /**
     * 钉住header
     */
    public void pinHeader() {
        this.headerPinned = true;
    }

    /**
     * 初始化列表，这个必须调用！
     */
    private boolean initialized;
    /**
     * Guarded by initialized, so repeat calls add no second decoration or scroll listener.
     */
    public void initList() {
        if (initialized) {
            return;
        }
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new TopSpaceItemDecoration(0, true));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        listView.setItemAnimator(itemAnimator);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running sum of dy since this listener was added; nothing here resets it when data or
            // headers change.
            int totalDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //悬停title
                totalDy += dy;
                // Example: headers measuring 300 px and 50 dp at 3x density (150 px) give a
                // threshold of 150 px. The stick container becomes visible once totalDy exceeds
                // 150 and turns INVISIBLE again at 150 or less. INVISIBLE keeps its layout space,
                // unlike GONE.
                if (totalDy > (getHeaderHeight() - ViewUtils.dp2px(getContext(), 50))) {
                    // Visibility is written only when it differs, so most scroll events make no
                    // view change.
                    if (stickContainer.getVisibility() != View.VISIBLE) {
                        stickContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (stickContainer.getVisibility() != View.INVISIBLE) {
                        stickContainer.setVisibility(View.INVISIBLE);
                    }
                }

                // Rechecks the notice on every scroll, so a wanted notice reappears once the first
                // child's top is back at the list's top edge.
                refreshNotice();

                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }

            }

        });
        initialized = true;
    }

    /**
     * Stores the text and marks the notice wanted. The result is whether the notice is VISIBLE
     * after refreshNotice. It is false when the list is scrolled past its top and the notice was
     * not already visible.
     */
    public boolean showNotice(String content) {
        noticeVisible = true;
        noticeText.setText(content);

        refreshNotice();

        return noticeLayout.getVisibility() == VISIBLE;
    }

    /**
     * Clearing the flag makes every later refreshNotice, including those from scrolling, keep the
     * notice hidden until showNotice runs again.
     */
    public void hideNotice() {
        noticeVisible = false;
        // The layout is hidden only when it is not already GONE.
        if (noticeLayout.getVisibility() != GONE) {
            noticeLayout.setVisibility(GONE);
        }
    }

    public void refreshNotice() {
        if (!noticeVisible) {
            hideNotice();
            return;
        }
        // Shown again only when the first visible child's top is at or below the list's top edge.
        // Otherwise visibility is left as it is. With no laid-out child the list counts as at the top.
        View firstChild = listView.getChildAt(0);
        if (firstChild == null || firstChild.getTop() >= 0) {
            showNoticeAtTop();
        }
    }

    /**
     * The cast needs the notice holder's params to be RelativeLayout.LayoutParams, which is what
     * LayoutParams resolves to inside this RelativeLayout subclass.
     */
    public void resetNoticeTop() {
        LayoutParams params = (LayoutParams) noticeLayout.getLayoutParams();
        params.topMargin = 0;
        noticeLayout.setLayoutParams(params);
    }

    private void showNoticeAtTop() {
        noticeLayout.setVisibility(VISIBLE);
        resetNoticeTop();
    }


    /**
     * 获取悬停的 container
     */
    public View getStickContent() {
        return stickContainer;
    }
    /**
     * 获取 header 的高度。
     *
     * @return 当前 header 的高度
     */
    public int getHeaderHeight() {
        // Uses measured heights, so a header not yet measured adds 0. With no headers the result
        // is 0 and the scroll threshold becomes minus 50 dp, so the first scroll event shows the
        // stick container.
        ListIterator<View> iterator = headerViews.listIterator();
        int result = 0;
        while (iterator.hasNext()) {
            View next = iterator.next();
            result += next.getMeasuredHeight();
        }
        return result;
    }

    /**
     * 设置悬停的模块。
     *
     * @param contentView 需要悬停的模块
     * @param params      模块布局属性
     */
    public void setStickContent(View contentView, ViewGroup.LayoutParams params) {
        // Every setStickContent overload first removes the existing children, so the container
        // holds only the latest content.
        stickContainer.removeAllViews();
        stickContainer.addView(contentView, params);
    }

    /**
     * 快捷地设置悬停模块
     */
    public void setStickContent(View contentView) {
        stickContainer.removeAllViews();
        // Defaults to full width and the content's own height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickContainer.addView(contentView, params);
    }

    public void setStickContent(int layoutId, ViewGroup.LayoutParams layoutParams) {
        stickContainer.removeAllViews();
        // Inflated with no parent, so the resource's root layout attributes yield no layout
        // params; the params passed in are used instead.
        View view = View.inflate(getContext(), layoutId, null);
        stickContainer.addView(view, layoutParams);
    }

    public void setStickContent(int layoutId) {
        stickContainer.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(getContext(), layoutId, null);
        stickContainer.addView(view, params);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (!initialized) {
            try {
                throw new IllegalStateException("BtsPinHeaderListWidget 没有被初始化");
            } catch (Exception e) {
            }
        }
        listView.setAdapter(adapter);
    }

    private BtsListBaseView popupListener;

    /**
     * 添加header view
     *
     * @param view header view
     */
    public void addHeaderView(View view) {
        // Only records the view for getHeaderHeight and, when an adapter is set, reports a full
        // data change so the adapter rebinds; no view is added to the list here.
        headerViews.add(view);
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setPopupwindowListener(BtsListBaseView popupListener) {
        this.popupListener = popupListener;
    }


    public void setRefreshing(boolean b) {
        swipeLayout.setRefreshing(b);
    }

    public void setLoadingMore(boolean status) {
        swipeLayout.setLoadingMore(status);
    }

    /**
     * 设置下拉刷新和上拉翻页是否可用
     */
    public void setRefreshEnabled(boolean enable) {
        swipeLayout.setRefreshEnabled(enable);
    }

    public void setLoadMoreEnabled(boolean enable) {
        swipeLayout.setLoadMoreEnabled(enable);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        swipeLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        swipeLayout.setOnLoadMoreListener(onLoadMoreListener);
    }
}
