/*
 * Runs the series valuation page: a feed list inside a refresh layout, a collapsible flow of
 * single-choice tags above it, and a state view for loading, empty and error. initViews must run
 * first. It reads the size dimensions and wires tag selection, the expand toggle, and a scroll
 * listener that slides the tag header off after scrolling down past a threshold and back on after
 * scrolling up. Tag choices, retry taps and the a(h) callback are handed to the TagSelectListener
 * set through setController. bindTags fills the tags and works out the header height that
 * getCurrentHeight reports.
 */
package com.didi.theonebts.minecraft.car.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.adapter.McFeedPreloadAdapter;
import com.didi.theonebts.minecraft.car.adapter.McTagAdapter;
import com.didi.theonebts.minecraft.car.controller.TagSelectListener;
import com.didi.theonebts.minecraft.car.model.McTagInfo;
import com.didi.theonebts.minecraft.car.ui.widget.McExpandLayout;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.produce.ui.widget.McFlowTagLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.SmartRefreshLayout;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;
import com.didi.theonebts.minecraft.smartrefreshlayout.c.b;

import java.util.List;

public class ValuationView implements b {

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Receives tag choices, retry taps and the a(h) callback; the retry and tag listeners call it
     * without a null check, so it must be set before the user can tap them.
     */
    private TagSelectListener controller;
    private McFeedPreloadAdapter listener;

    private McFlowTagLayout tagLayout;
    private LinearLayout expandTagLayout, tagContainer;
    private ImageView expandButton;

    private RotateAnimation arrowAnimation;
    private Context context;
    private McTagAdapter tagAdapter;

    private McNetStateView netStateView;
    McExpandLayout expandLayout;
    /**
     * Pixel heights: minHeight is the collapsed tag area and toggleHeight the expand row.
     * currentHeight is the tag header height reported to callers, and it is 0 when there are no
     * tags.
     */
    private int currentHeight = 0, minHeight = 0, toggleHeight = 0, spacing = 0;
    private String seriesId;

    public void initViews(View view) {
        context = view.getContext();
        minHeight = context.getResources().getDimensionPixelSize(R.dimen.mc_car_tag_min_height);
        toggleHeight = context.getResources().getDimensionPixelSize(R.dimen.mc_car_tag_toggle_height);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_12_dip);

        refreshLayout = view.findViewById(R.id.mc_swipe_layout);
        recyclerView = view.findViewById(R.id.mc_val_recyclerview);
        tagContainer = view.findViewById(R.id.mc_val_tag_layout);
        netStateView = view.findViewById(R.id.mc_val_netstateview);
        // Gives the state view the full collapsed tag header height, minHeight + toggleHeight.
        netStateView.adjustGravity(0, minHeight + toggleHeight);
        netStateView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onRefresh();
            }
        });
        expandLayout = view.findViewById(R.id.mc_expand_layout);
        tagLayout = view.findViewById(R.id.mc_val_flow_layout);
        expandTagLayout = view.findViewById(R.id.mc_val_tag_expand);
        expandButton = view.findViewById(R.id.mc_expand_btn);
        tagLayout.setTagCheckedMode(1);
        tagAdapter = new McTagAdapter(tagLayout.getContext());
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagSelectListener(new McFlowTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelected(McFlowTagLayout parent, List<Integer> selectedList) {
                // An empty selection falls back to index 0, so the first tag's id is sent; the
                // range check skips the callback when the adapter is empty. For example, a
                // selection of [2] sends tag 2.
                int selectIndex = 0;
                if (selectedList != null && selectedList.size() > 0) {
                    selectIndex = selectedList.get(0);
                }
                if (selectIndex >= 0 && selectIndex < tagAdapter.getCount()) {
                    String tagId = ((McTagInfo) tagAdapter.getItem(selectIndex)).tagId;
                    controller.onTagSelected(tagId);
                    OmegaTracker.newEvent("beat_mcf_car_series_select_ck").add("car_series_id",
                            seriesId).add("value_id", tagId).add("text", ((McTagInfo) tagAdapter.getItem(selectIndex)).name).report();
                }
            }
        });

        expandTagLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The event is chosen from the state before toggling, so a collapsed layout
                // reports the open event.
                if (!expandLayout.isExpanded()) {
                    OmegaTracker.newEvent("beat_mcf_car_series_lable_open_ck").add("car_series_id",
                            seriesId).report();
                } else {
                    OmegaTracker.newEvent("beat_mcf_car_series_lable_close_ck").add("car_series_id",
                            seriesId).report();
                }
                toggleExpand();
            }
        });

        recyclerView.addOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void hideHeader() {
                // Moves the container up by its own height so it is fully off screen.
                tagContainer.animate().translationY(-tagContainer.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator());
            }

            @Override
            public void showHeader() {
                // Collapses at once and clears the arrow rotation, which fillAfter would otherwise
                // hold at 180 degrees, so the header comes back at its small height with the arrow
                // reset.
                if (expandLayout.isExpanded()) {
                    expandLayout.collapseWithDuration(0);
                    expandButton.clearAnimation();
                }
                tagContainer.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        });
    }

    /**
     * Casts the list's layout manager to LinearLayoutManager, so the list must use one.
     */
    public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {
        private static final int THRESHOLD = 50;
        private boolean headerVisible = true;
        /**
         * Sums scrolling only in the direction that would flip the header state.
         */
        private int accumulatedDy;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // While the first item is visible nothing toggles, and the running sum is left
            // unchanged.
            if (firstVisibleItem == 0) {
                return;
            }

            // Scrolls against the current state are ignored rather than subtracted. For example,
            // with the header visible, three scrolls of dy 20 reach 60, which is over 50, so the
            // header hides and the sum resets to 0.
            if ((dy > 0 && headerVisible) || (dy < 0 && !headerVisible)) {
                accumulatedDy += dy;
            }

            if (accumulatedDy > THRESHOLD && headerVisible) {
                hideHeader();
                headerVisible = false;
                accumulatedDy = 0;
            } else if (accumulatedDy < -THRESHOLD && !headerVisible) {
                showHeader();
                headerVisible = true;
                accumulatedDy = 0;
            }
        }

        public abstract void hideHeader();
        public abstract void showHeader();
    }

    public void setupRefresh() {
        refreshLayout.a(this);
        refreshLayout.t(true);
        refreshLayout.s(false);
        refreshLayout.d(0.0F);
    }

    /**
     * true only makes the view visible; the callers below then choose what it shows.
     */
    public void setStateVisible(boolean visible) {
        if(!visible) {
            netStateView.hide();
        } else {
            netStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * false hides the state view whatever it shows, so showLoading(false) also clears an empty or
     * error display.
     */
    public void showLoading(boolean loading) {
        setStateVisible(loading);
        if (loading) {
            netStateView.showLoading();
        }
    }

    public void showEmpty(boolean empty) {
        setStateVisible(empty);
        if (empty) {
            netStateView.showEmpty();
        }
    }

    public void showError(boolean error) {
        setStateVisible(error);
        if (error) {
            netStateView.showError();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.t(enabled);
    }

    /**
     * The arrow is animated first because animateArrow reads the expanded state before toggle
     * flips it.
     */
    public void toggleExpand() {
        animateArrow();
        expandLayout.toggle();
    }

    private void animateArrow() {
        // Expanded rotates from 180 back to 0, and collapsed rotates from 0 to 180, both around
        // the center. fillAfter keeps the end angle.
        if (expandLayout.isExpanded()) {
            arrowAnimation = new RotateAnimation(180,
                    0, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            arrowAnimation = new RotateAnimation(0,
                    180, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }

        arrowAnimation.setDuration(300);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setRepeatMode(Animation.REVERSE);
        arrowAnimation.setFillAfter(true);
        expandButton.startAnimation(arrowAnimation);
    }

    /**
     * The last tag flagged selected wins and none flagged gives index 0; for example, flags at 1
     * and 3 select 3.
     */
    public void bindTags(String seriesId, List<McTagInfo> tagList) {
        this.seriesId = seriesId;
        if (tagList != null && tagList.size() > 0) {
            int selectedIndex = 0;
            for (int i = 0; i < tagList.size(); i++) {
                if (tagList.get(i).isSelected()) {
                    selectedIndex = i;
                }
            }
            tagAdapter.selectIndex(selectedIndex);
            tagAdapter.replaceTags(tagList);
            tagContainer.setVisibility(View.VISIBLE);
            // A provisional height that is used until the delayed measurement below runs.
            currentHeight = minHeight + toggleHeight;
            // Measure the tags after layout; shrink the collapsed height if they fit in one row.
            expandLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Tags at least minHeight tall keep the collapsed height at minHeight and
                    // currentHeight at minHeight + toggleHeight. Shorter tags shrink both: e.g. 40
                    // px of tags plus a 16 px mc_dimen_8_dip gives 56.
                    int retractHeight = minHeight;
                    if (tagLayout.getMeasuredHeight() < minHeight) {
                        // minHeight itself is kept, so later binds start from the full value.
                        // The toggle row is removed because there is nothing more
                        // to expand.
                        retractHeight = (int) (tagLayout.getMeasuredHeight() + context.getResources().getDimensionPixelSize(R.dimen.mc_dimen_8_dip));
                        currentHeight = retractHeight;
                        expandTagLayout.setVisibility(View.GONE);
                    } else {
                        expandTagLayout.setVisibility(View.VISIBLE);
                    }
                    expandLayout.setRetractHeight(retractHeight);
                    expandLayout.setAnimDuration(300);
                    // Each bind resets the layout to collapsed.
                    expandLayout.setExpanded(false);
                }
            }, 1);
        } else {
            // With no tags, the collapsed height and reported height are 0 and the container is
            // removed from layout.
            expandLayout.setRetractHeight(0);
            currentHeight = 0;
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the provisional minHeight + toggleHeight until the delayed measurement in bindTags has
     * run.
     */
    public int getCurrentHeight() {
        return currentHeight;
    }

    /**
     * Drops the listener and context references; initViews sets context again.
     */
    public void release() {
        listener = null;
        context = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void a(h refreshLayout) {
        if (controller != null) {
            controller.onRetry();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // At the bottom of the list, cancel the ongoing touch gesture.
                    if (!recyclerView.canScrollVertically(1)) {
                        // Builds the cancel event with both its down and event time set to now, at
                        // coordinates 0,0 with no meta state.
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        recyclerView.dispatchTouchEvent(cancel);
                    }
                }
            }, 10);
        }
    }

    public void setController(TagSelectListener controller) {
        this.controller = controller;
    }

    public void finishRefresh() {
        refreshLayout.i(0);
    }

    public void setListener(McFeedPreloadAdapter listener) {
        this.listener = listener;
    }
}
