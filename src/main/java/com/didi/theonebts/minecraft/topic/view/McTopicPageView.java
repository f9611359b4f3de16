/*
 * Drives the topic screen from the root view it is given. A collapsing app bar fades in a white
 * toolbar as the user scrolls. The class also holds a detail header, a tab strip and pager for the
 * reputation lists that its caller fills, a floating publish button, and a state view for empty
 * and error states. Clicks on either back icon or the publish button go to the TopicActionListener
 * given to setController. ScrollCallback's onShow and onHide slide the publish button in and out.
 * bindTopic shows a loaded topic, or falls back to the empty state when the topic is null.
 */
package com.didi.theonebts.minecraft.topic.view;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.McColorUtil;
import com.didi.theonebts.minecraft.common.widget.McNetStateView;
import com.didi.theonebts.minecraft.common.widget.McSlidingTabLayout;
import com.didi.theonebts.minecraft.feed.ui.scroll.ScrollCallback;
import com.didi.theonebts.minecraft.topic.controller.TopicActionListener;

public class McTopicPageView implements ScrollCallback{

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private View whiteBackImg;
    private View blackBackImg;
    private TextView titleText;

    private McSlidingTabLayout tabLayout;

    private McTopicDetailView detailView;
    private ViewPager reputationPager;

    private View produceView;
    private TextView produceText;

    private McNetStateView stateView;

    private AppCompatActivity activity;

    private TopicActionListener controller;

    /**
     * rootView must contain every id looked up below. Most lookups are used without a null check,
     * so a missing id fails with NullPointerException here or later.
     */
    public McTopicPageView(AppCompatActivity activity, View rootView) {
        this.activity = activity;
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.mc_topic_appbar);
        toolbar = (Toolbar) rootView.findViewById(R.id.mc_topic_toolbar);
        whiteBackImg = rootView.findViewById(R.id.mc_topic_toolbar_white_back_img);
        // clickListener is a field initializer, which runs before this constructor body, so it is
        // already set here. Both back icons and the publish button share it, and it tells them
        // apart by id.
        whiteBackImg.setOnClickListener(clickListener);
        blackBackImg = rootView.findViewById(R.id.mc_topic_toolbar_black_back_img);
        blackBackImg.setOnClickListener(clickListener);
        titleText = (TextView) rootView.findViewById(R.id.mc_topic_toolbar_title_text);
        tabLayout = (McSlidingTabLayout) rootView.findViewById(R.id.mc_topic_sliding_tab);
        // The toolbar becomes the Activity's action bar before the offset listener starts changing
        // its background.
        activity.setSupportActionBar(toolbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The ratio runs from 0 when expanded to 1 when fully collapsed. For example, an
                // offset of -150 with a scroll range of 300 gives 0.5.
                float alpha = Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange();
                updateToolbarAlpha(alpha);
            }
        });

        detailView = (McTopicDetailView) rootView.findViewById(R.id.mc_topic_detail_view);
        reputationPager = (ViewPager) rootView.findViewById(R.id.mc_topic_reputation_pager);

        produceView = rootView.findViewById(R.id.mc_topic_produce_view);
        produceView.setOnClickListener(clickListener);
        // Lifts the button 10dp above its siblings. Multiplying by density turns dp into pixels,
        // so density 3 gives 30 px.
        ViewCompat.setTranslationZ(produceView, produceView.getResources().getDisplayMetrics().density * 10);
        produceText = (TextView) produceView.findViewById(R.id.mc_topic_produce_text);

        stateView = (McNetStateView) rootView.findViewById(R.id.mc_topic_state_view);
    }

    /**
     * Exposed so the caller can attach the adapter for the hot and newest lists.
     */
    public ViewPager getReputationPager() {
        return reputationPager;
    }

    public McSlidingTabLayout getTabLayout() {
        return tabLayout;
    }

    public void hideStateView() {
        stateView.showLoading();
    }

    /**
     * A null message shows the state view's default empty state. The publish button and toolbar
     * title are hidden, and the app bar collapses without animation so the state view is not
     * pushed down by the header.
     */
    public void showError(String errorMessage) {
        if (errorMessage != null) {
            stateView.showEmptyText(errorMessage);
        } else {
            stateView.showEmpty();
        }
        produceView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        appBarLayout.setExpanded(false, false);
    }

    /**
     * Same layout change as showError, but the message comes with a retry action wired to
     * listener.
     */
    public void showErrorWithRetry(String errorMessage, View.OnClickListener listener) {
        stateView.showErrorMessage(errorMessage);
        stateView.setRetryListener(listener);
        produceView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        appBarLayout.setExpanded(false, false);
    }

    public void setController(TopicActionListener c) {
        controller = c;
    }

    /**
     * Call with the result of the detail request. null is treated as an empty result.
     */
    public void bindTopic(McTopic topic) {
        if (topic != null) {
            stateView.hide();
            // An empty btnText keeps the button text set in the layout.
            if (!TextUtils.isEmpty(topic.btnText)) {
                produceText.setText(topic.btnText);
            }
            produceView.setVisibility(View.VISIBLE);
            if (titleText != null && topic.title != null) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("# " + topic.title);
            }

            // Fills the header before the app bar expands, so the header is complete when it
            // appears.
            detailView.setTopicData(topic);
            // Expands at once, without animation, undoing the collapse left by an earlier error
            // state.
            appBarLayout.setExpanded(true, false);
        } else {
            showError(null);
        }
    }

    /**
     * Does nothing until setController has been called.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v.getId() == R.id.mc_topic_toolbar_white_back_img
                    || v.getId() == R.id.mc_topic_toolbar_black_back_img) {
                if (controller != null) {
                    controller.onBackClick();
                }
            } else if (v.getId() == R.id.mc_topic_produce_view) {
                if (controller != null) {
                    controller.onIssueClick();
                }
            }
        }
    };

    @Override
    public void onShow() {
        // Moves the button back to its laid-out position, overshooting slightly before it settles.
        produceView.animate().translationY(0).setInterpolator(new OvershootInterpolator());
    }

    @Override
    public void onHide() {
        // The cast needs the button's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) produceView
                .getLayoutParams();
        // Moves the button down by its height plus its bottom margin, for example 48 + 16 = 64 px,
        // so it clears the space it sat in.
        produceView.animate().translationY(layoutParams.bottomMargin + produceView.getHeight())
                .setInterpolator(new AccelerateInterpolator());
    }

    /**
     * 更新这个toolbar的透明度，渐变颜色
     */
    private void updateToolbarAlpha(float alpha) {
        // Below 40% collapse the toolbar stays fully transparent and the white back icon shows.
        // From 0.4 up to 1 it shows the black icon, and the colours use the ratio directly: at 0.5
        // the toolbar and title are half opaque. Above 1 the value is clamped to 1 and the icons
        // are left as they were.
        if (alpha <= 0.4f) {
            alpha = 0f;
            whiteBackImg.setVisibility(View.VISIBLE);
            blackBackImg.setVisibility(View.GONE);
        } else if (alpha > 1) {
            alpha = 1f;
        } else {
            whiteBackImg.setVisibility(View.GONE);
            blackBackImg.setVisibility(View.VISIBLE);
        }

        toolbar.setBackgroundColor(McColorUtil.getColorWithAlpha(activity,
                R.color.mc_white, Math.abs(alpha)));

        titleText.setTextColor(McColorUtil.getColorWithAlpha(activity,
                R.color.mc_car_title_color, Math.abs(alpha)));

        // The tab underline fades the other way: fully visible at alpha 0 and gone at alpha 1, so
        // at 0.5 it is half visible.
        tabLayout.setUnderlineColor(McColorUtil.getColorWithAlpha(activity,
                R.color.mc_car_tag_top_color, Math.abs(1 - alpha)));
    }
}
