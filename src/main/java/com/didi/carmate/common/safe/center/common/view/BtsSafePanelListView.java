/*
 * Hosts the recycler list of safety items and switches it between a collapsed and an expanded
 * height. SafeListController owns the items, and the adapter renders them with four registered
 * item classes. When isFemaleUser is false, the bottom bar toggles an animated height change and
 * the arrow, and SafeLinearLayoutManager lets the user scroll only while the scrollable flag is
 * set; otherwise the list always scrolls. bindModel and setCurrentIdx turn scrolling on for a
 * programmatic scroll, and the next idle scroll state resets scrollable to match expanded. Both
 * heights start at 0 until setHeights supplies them.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.common.controller.SafeListController;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.center.shero.view.item.L1Item;
import com.didi.carmate.common.safe.center.shero.view.item.L3Item;
import com.didi.carmate.common.safe.center.shero.view.item.L4Item;
import com.didi.carmate.common.safe.center.shero.view.item.PlaceholderItem;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;

public class BtsSafePanelListView extends FrameLayout {

    private       int           expandedHeight;
    private       int           collapsedHeight;
    private SolidRecyclerView   recyclerView;
    private SafeListController  controller;
    private ImageView           arrowIcon;
    private View                bottomBar;
    private ExpandListener      expandListener;
    /**
     * Gate read by canScrollVertically for non-female users; it is opened temporarily for
     * programmatic scrolls.
     */
    private boolean             scrollable     = true;
    private boolean             expanded       = false;
    /**
     * One-shot flag: the next idle scroll state copies expanded into scrollable and clears it.
     */
    private boolean             needsScrollSync = true;
    private SafeLinearLayoutManager layoutManager;
    /**
     * Makes the first setHeights call always apply the collapsed height.
     */
    private boolean firstLayout = true;

    public BtsSafePanelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BtsSafePanelListView(Context context) {
        this(context, null);
    }

    public BtsSafePanelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // The layout preview skips inflation, so all view fields stay null there.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(ResIds.Layout.bts_shero_list_content_view, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomBar = findViewById(ResIds.Id.bts_safe_list_bottom_bar);

        // Unlike the header view, gender is read from the store on every call to isFemaleUser, not
        // cached.
        if (!isFemaleUser()) {
            arrowIcon = findViewById(ResIds.Id.bts_safe_list_img);
            arrowIcon.setVisibility(VISIBLE);

            if (bottomBar != null) {
                bottomBar.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (expanded) {
                            collapse();
                        } else {
                            expand();
                        }

                        if (expandListener != null) {
                            // The listener receives the state after the toggle has flipped it.
                            expandListener.onExpandChanged(expanded);
                        }
                    }
                });
            }
        }



        recyclerView = findViewById(ResIds.Id.bts_shero_recycler_view);

        controller = new SafeListController(this);
        layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(createAdapter());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (needsScrollSync) {
                    needsScrollSync = false;
                    // Once a programmatic scroll settles, scrolling is limited again to the
                    // expanded state, so a collapsed list cannot be dragged.
                    scrollable = expanded;
                }
            }
        });
    }

    public void setHeights(int expandedHeight, int collapsedHeight) {
        this.expandedHeight = expandedHeight;
        this.collapsedHeight = collapsedHeight;

        // Later calls reset only while collapsed or for female users; an expanded non-female list
        // keeps its height, and the new expanded height is used on the next toggle.
        if (firstLayout || (!expanded || isFemaleUser())) {
            firstLayout = false;
            resetHeight();
        }
    }

    private SolidAdapterBuilder.AutoNotifyAdapter createAdapter() {
        return new SolidAdapterBuilder().setItems(controller.getItems())
                .register(L1Item.class, ResIds.Layout.bts_shero_l1_item_view, null)
                .register(L3Item.class, ResIds.Layout.bts_shero_l3_item_view, null)
                .register(L4Item.class, ResIds.Layout.bts_shero_l4_item_view, null)
                .register(PlaceholderItem.class, ResIds.Layout.bts_shero_placeholder_item_view, null)
                .build();
    }

    public void bindModel(BtsSheroListModel listModel, ExpandListener listener) {
        setListener(listener);
        needsScrollSync = true;
        scrollable = true;
        controller.bindModel(listModel);
        // A one-pixel nudge starts a scroll, so an idle state follows and triggers the pending
        // scrollable sync.
        recyclerView.smoothScrollBy(0, 1);
    }

    public void expand() {
        // Animates from the collapsed to the expanded height whatever the current height is.
        animateHeight(collapsedHeight, expandedHeight);
        if (arrowIcon != null) {
            arrowIcon.setRotation(180);
        }
        expanded = true;
        scrollable = true;
    }

    /**
     * Jumps to the collapsed height without animation and marks the list collapsed.
     */
    public void resetHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = collapsedHeight;
            setLayoutParams(params);
        }
        expanded = false;
        if (!expanded && arrowIcon != null) {
            arrowIcon.setRotation(0);
        }
    }

    private void collapse() {
        animateHeight(expandedHeight, collapsedHeight);
        if (arrowIcon != null) {
            // Rotation is set without animation, so 360 looks the same as the 0 used by
            // resetHeight.
            arrowIcon.setRotation(360);
        }
        expanded = false;
        scrollable = false;
    }

    protected void animateHeight(int from, int to) {
        // The params object is captured once and changed in place on each frame of the 300ms
        // decelerating animation.
        final ViewGroup.LayoutParams params = getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (params != null) {
                    params.height = (int) animation.getAnimatedValue();
                    setLayoutParams(params);
                }
            }
        });
        animator.start();
    }

    /**
     * @return 是否女性用户
     */
    protected boolean isFemaleUser() {
        return BtsUserInfoStore.getInstance().getGender().equals("2");
    }

    public void setListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setCurrentIdx(final int position) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flags are set when the delayed task runs, so the layout manager allows this
                // scroll even while collapsed.
                needsScrollSync = true;
                scrollable = true;
                recyclerView.smoothScrollToPosition(position);
            }
        }, 100L);
    }

    public interface ExpandListener {

        void onExpandChanged(boolean expanded);
    }

    private final class SafeLinearLayoutManager extends LinearLayoutManager {

        SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // The custom scroller started below supersedes the one started by the super call.
            super.smoothScrollToPosition(recyclerView, state, position);

            // 将目标项的顶部对齐到列表顶部
            LinearSmoothScroller smoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override protected float calculateSpeedPerPixel
                                (DisplayMetrics displayMetrics) {
                            // 150 / densityDpi milliseconds per pixel; e.g. at 480dpi that is
                            // 0.3125ms per pixel, so 1000px takes about 312ms.
                            return 150f / displayMetrics.densityDpi;
                        }

                        @Override
                        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                            // Ignores the snap preference and moves the target's start to the
                            // list's start; e.g. viewStart 600 and boxStart 0 give -600, moving
                            // the item up 600px.
                            return boxStart - viewStart;
                        }
                    };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        @Override
        public boolean canScrollVertically() {
            // Female users can always scroll, regardless of the scrollable gate.
            if (isFemaleUser()) {
                return true;
            }
            return scrollable && super.canScrollVertically();
        }
    }
}
