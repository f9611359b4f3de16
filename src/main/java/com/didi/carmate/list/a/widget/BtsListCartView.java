/*
 * Shows a summary bar with icon, title, description and level info, and a list area that toggle()
 * opens by growing a spacer to a screen-derived height while fading a black scrim over the content
 * and status bar. Taps on the scrim or summary and vertical flings on the summary all route to
 * toggle(). Expanding changes the layout first and then animates; collapsing animates first and
 * then restores the layout; each phase hands the next a Runnable that it posts to this view.
 * targetExpanded changes at the start of a toggle and expanded catches up only at the end, and
 * while the two differ further toggles are ignored.
 */
package com.didi.carmate.list.a.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.list.LineDividerDecoration;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.microsys.Logger;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

/**
 * 可展开收起的cart视图
 */
public class BtsListCartView extends FrameLayout implements
        View.OnClickListener, View.OnTouchListener {

    // 控制cart的触摸事件分发策略
    private GestureDetector gestureDetector;
    private RelativeLayout contentLayout;
    private View shadowView;
    private View expandView;

    private ImageView bottomShadow;
    private ImageView expandImage;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private BtsIconTextView levelInfoView;
    private SolidRecyclerView recyclerView;

    private ToggleListener toggleListener;

    /**
     * Peak scrim alpha on the 0 to 255 scale, reached at animation progress 1; 102 is 40% opacity.
     */
    private int maxAlpha = 102;

    /**
     * State the view has fully reached; written only by the last Runnable of a toggle sequence.
     */
    private boolean expanded;

    /**
     * State the running toggle is heading to; it differs from expanded only while a toggle is in
     * progress.
     */
    private boolean targetExpanded;

    /**
     * Height in pixels that the expand spacer animates to, computed once in initViews.
     */
    private int expandedHeight;


    public BtsListCartView(Context context) {
        this(context, null);
    }

    public BtsListCartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListCartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ListResources.Layouts.bts_list_cart_summary_view, this);
        setFocusable(true);
        // The detector only sees events from contentLayout through onTouch, so flings are
        // recognised on the summary bar alone.
        gestureDetector = new GestureDetector(getContext(), new FlingListener());

        shadowView = findViewById(ListResources.Ids.bts_list_cart_shadow);
        bottomShadow = (ImageView) findViewById(ListResources.Ids.bts_bottom_shadow);
        expandView = findViewById(ListResources.Ids.bts_list_cart_expand);
        iconView = (ImageView) findViewById(ListResources.Ids.bts_list_cart_icon);
        contentLayout = (RelativeLayout) findViewById(ListResources.Ids.bts_list_cart_content);
        expandImage = (ImageView) findViewById(ListResources.Ids.bts_list_cart_expand_img);
        titleView = (TextView) findViewById(ListResources.Ids.bts_list_cart_title);
        descView = (TextView) findViewById(ListResources.Ids.bts_list_cart_desc);
        recyclerView = (SolidRecyclerView) findViewById(ListResources.Ids.bts_list_cart_list);
        levelInfoView = (BtsIconTextView) findViewById(ListResources.Ids.bts_list_cart_level_info);

        // Tapping the dimmed area around the opened list goes through toggle(), closing the panel.
        shadowView.setOnClickListener(this);

        contentLayout.setOnClickListener(this);
        // When the detector reports a fling on the final touch event, onTouch returns true and the
        // view's own touch handling is skipped, so that touch does not also fire the click
        // listener and toggle a second time.
        contentLayout.setOnTouchListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LineDividerDecoration(ViewUtils.dp2px(getContext(), 1)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Example: screen 2000 px, status bar 60 px, summary height 150 px and 10dp at density 3 =
        // 30 px gives 2000 * 0.8 - 60 - 150 + 30 = 1420 px; the cast truncates only after the
        // whole sum.
        expandedHeight = (int) (ScreenUtils.getScreenHeight() * 0.8 - ScreenUtils.getStatusBarHeight()
                - getResources().getDimensionPixelSize(ListResources.Dimens.bts_cart_summary_height)
                + ViewUtils.dp2px(getContext(), 10));
    }

    public SolidRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * A null rich info hides the title; otherwise BtsRichInfo.bindView fills it, and unlike the
     * String overload this method does not set VISIBLE itself.
     */
    public void setTitle(BtsRichInfo titleInfo) {
        if (titleInfo == null) {
            titleView.setVisibility(GONE);
            Logger.getLogger().log("BtsListCartView", "setTitle --> GONE...");
            return;
        }

        titleInfo.bindView(titleView);
        Logger.getLogger().log("BtsListCartView",
                StringUtils2.concat("setTitle --> title=", titleInfo.message));
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            return;
        }

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            // INVISIBLE rather than GONE keeps the description's space, so neighbouring views in
            // the RelativeLayout keep their positions.
            descView.setVisibility(INVISIBLE);
            return;
        }

        descView.setVisibility(VISIBLE);
        descView.setText(desc);
    }

    /**
     * Same hiding rule as the String overload; as with the rich-info title, visibility is not set
     * back to VISIBLE here.
     */
    public void setDesc(BtsRichInfo desc) {
        if (desc == null) {
            descView.setVisibility(INVISIBLE);
            return;
        }

        desc.bindView(descView);
    }

    /**
     * 切换整个展示状态
     */
    public void toggle() {
        // The flags differ only mid-sequence, so a tap or fling during the 300 ms animation is
        // dropped until the final Runnable syncs expanded.
        if (targetExpanded != expanded) {
            return;
        }

        targetExpanded  = !expanded;
        // The listener receives the target state before any layout or animation change.
        notifyToggleListener();

        // Expanding switches to full height and shows the scrim and spacer before the spacer grows
        // from 0; collapsing shrinks the spacer to 0 first and only then returns to WRAP_CONTENT,
        // so the view stays full height while the spacer is animating.
        if (targetExpanded) {
            applyExpandedLayout(true, new Runnable() {
                @Override
                public void run() {
                    animateExpansion(true, new Runnable() {
                        @Override
                        public void run() {
                            expanded = targetExpanded;
                        }
                    });
                }
            });
        } else {
            animateExpansion(false, new Runnable() {
                @Override
                public void run() {
                    applyExpandedLayout(false, new Runnable() {
                        @Override
                        public void run() {
                            expanded = targetExpanded;
                        }
                    });
                }
            });
        }
    }

    public void setIcon(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
    }

    private void notifyToggleListener() {
        if (toggleListener != null) {
            toggleListener.onToggle(targetExpanded);
        }
    }

    /**
     * The parameter shadows the field and means the layout to apply, not the current state;
     * getLayoutParams must be non-null, so the view needs to be in a parent before toggle() is
     * called.
     */
    private void applyExpandedLayout(boolean expanded, Runnable doAfter) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = expanded ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        this.setLayoutParams(params);

        shadowView.setVisibility(expanded ? VISIBLE : GONE);
        expandView.setVisibility(expanded ? VISIBLE : GONE);

        MarginLayoutParams contentParams = (MarginLayoutParams) contentLayout.getLayoutParams();
        // While expanded, the summary bar is shifted 20dp upward; when collapsed the margin goes
        // back to 0.
        contentParams.topMargin = expanded ? ViewUtils.dp2px(getContext(), -20) : 0;
        contentLayout.setLayoutParams(contentParams);

        // Posting defers the next step to a later message on the UI thread, after this layout
        // change has been requested, instead of running it inside the current call.
        BtsListCartView.this.post(doAfter);
    }

    private void animateExpansion(final boolean expanded, final Runnable doAfter) {
        // Progress runs from 0 to 1 when expanding and from 1 to 0 when collapsing, so the same
        // update code serves both directions.
        ValueAnimator animator = ValueAnimator.ofFloat(expanded ? 0 : 1, expanded ? 1 : 0);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = expandView.getLayoutParams();
                // Example: with expandedHeight 1420 and p = 0.5 the spacer is 710 px and the scrim
                // alpha is (int)(102 * 0.5) = 51.
                params.height = (int) (expandedHeight * p);
                expandView.setLayoutParams(params);

                int alpha = (int) (maxAlpha * p);
                shadowView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));

                // The status bar is tinted in step with the scrim; the cast requires the view to
                // have been created with an Activity context, otherwise it throws
                // ClassCastException on the first frame.
                StatusBarUtil.setStatusBar((Activity) getContext(), true, Color.argb(alpha, 0, 0, 0));
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On collapse the status bar is set explicitly to white instead of being left at
                // the fully transparent black of the last frame.
                if (!expanded) {
                    //noinspection deprecation
                    StatusBarUtil.setStatusBar((Activity) getContext(), true, getResources().getColor(android.R.color.white));
                }
                // The continuation is posted here as well, so expanded is updated in a later
                // message after the animation has finished.
                BtsListCartView.this.post(doAfter);
            }
        });

        animator.start();
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result decides whether the event is consumed, as described where this
        // listener is registered.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * 设置等级信息
     */
    public void setLevelInfo(BtsRichInfo levelInfo) {
        // No null check here, unlike setTitle and setDesc, so levelInfo must be non-null.
        levelInfo.bindView(levelInfoView, null, 0);
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only vertical speed counts, in pixels per second: any fling faster than 100 up or
            // down calls toggle(), so the direction of the fling does not decide between opening
            // and closing.
            if (Math.abs(velocityY) > 100) {
                toggle();
            }
            // Returns true even for slower flings, so every detected fling counts as handled and
            // suppresses the click.
            return true;
        }
    }

    /**
     * Called once for each accepted toggle, with the target state, before the animation starts.
     */
    public interface ToggleListener {
        void onToggle(boolean expanded);
    }
}
