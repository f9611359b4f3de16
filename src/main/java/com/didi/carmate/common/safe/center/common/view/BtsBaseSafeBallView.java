/*
 * Drives the safety bubble: it plays a model's list of frames one after another, each swapped in
 * by a 500 ms slide-and-fade animation that also resizes the content container. Frames with a
 * positive duration advance through a Handler message, and a small state scheduler holds back that
 * timer until the host reports it is active. When the host goes inactive, the timer stops and the
 * time left in the frame is kept, then used again on resume. Render and title updates that arrive
 * mid-animation are stored and applied when the animation ends. Clicks and content callbacks are
 * passed on to the GuardListener.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.helper.DangerTitleHelper;
import com.didi.carmate.common.safe.center.common.controller.BtsSafeBallController;
import com.didi.carmate.common.safe.center.common.SafeBallCallback;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.safe.center.shadow.view.GuardView;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.common.utils.ColorUtils;

/**
 * 气泡_通用 View
 */
public abstract class BtsBaseSafeBallView extends ConstraintLayout
        implements Handler.Callback, SafeBallCallback, BtsSafeBallContentView.ContentCallback, GuardView {
    /**
     * Set from outside through setAttrGetter; it supplies the parent's maximum width.
     */
    protected AttrGetter attrGetter;
    /**
     * Messages on this handler advance frames; handleMessage on this view receives them, so every
     * timer goes through one place and removeCallbacksAndMessages(null) cancels all of them.
     */
    private Handler handler = new Handler(this);
    private TaskScheduler taskScheduler = new TaskScheduler();

    /**
     * Index of the frame the next handler message will show; showFrame moves it ahead when it
     * schedules the timer.
     */
    private int frameIndex;
    private BtsSafeCenterBallModel model;
    /**
     * Holds the frame's start timestamp while the frame runs; after the INACTIVE task it holds the
     * milliseconds still left instead. frameDuration is the frame duration in milliseconds, and -1
     * means none.
     */
    private long frameStartTime = -1, frameDuration = -1;
    /**
     * True when the shown frame has a positive duration, so pausing and resuming must handle its
     * timer.
     */
    private boolean timed;
    /**
     * currentContentView is the content on screen; nextContentView is the one being animated in,
     * and it becomes current when the animation ends.
     */
    private BtsSafeBallContentView currentContentView, nextContentView;
    private AnimatorSet animatorSet;
    /**
     * False while a frame transition is animating; render and updateTitle defer their work while
     * it is false.
     */
    private boolean renderable = true;
    private boolean pendingRender;
    private BtsRichInfo pendingTitle;
    private BtsDangerInfo pendingDangerInfo;

    protected LottieAnimationView lottieIconView;
    protected ViewGroup contentContainer;

    protected GuardListener guardListener;

    /**
     * initViews runs before the click listeners are attached, so the subclass must create the icon
     * and text views there. Because it is called from this constructor, subclass field
     * initializers have not run yet.
     */
    public BtsBaseSafeBallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();

        // Set click listener on views
        View iconView = getIconView();
        if (iconView != null) {
            iconView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (guardListener != null) {
                        guardListener.onIconClick();
                    }
                }
            });
        }

        View textView = getTextView();
        if (textView != null) {
            textView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (guardListener != null) {
                        guardListener.onTextClick();
                    }
                }
            });
        }
    }

    /**
     * Horizontal space to the left of the content for a frame. It is used as the content's
     * leftMargin, taken off the measuring width and added to the container width.
     */
    protected abstract int getContentOffset(BtsSafeCenterBallModel.Frame frame);

    public BtsBaseSafeBallView(Context context) {
        this(context, null);
    }

    public BtsBaseSafeBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected abstract void initViews();

    /**
     * Called with the frame's type and iconType before the new content view is built and measured,
     * so the subclass can adjust its size first.
     */
    protected abstract void onSizeChanged(int type, int iconType);

    protected abstract View getBackgroundView();

    protected abstract View getTextView();

    @Override
    public void setOnGuardListener(GuardListener guardListener) {
        this.guardListener = guardListener;
    }

    /**
     * 供外部 set 属性的 attrs 取值接口
     */
    public void setAttrGetter(AttrGetter getter) {
        this.attrGetter = getter;
    }

    public interface AttrGetter {
        int getParentMaxWidth();
    }

    public void release() {
    }

    /**
     * Entry point for new data. It resets timers and scheduled tasks, then shows frame 0 at once,
     * or marks the render as pending when there are no frames or a transition is still animating.
     */
    @Override
    public void render(BtsSafeCenterBallModel model) {
        Logger.get().info("BtsBaseSafeBallView", "invokeRender: " + this);
        reset();

        // Titles are set up on the model before it is stored, so frames read their final titles.
        model.initTitle();
        this.model = model;

        frameIndex = 0;
        // Must come after reset(), which empties the scheduler's task table; otherwise the
        // lifecycle tasks would be missing for this model.
        scheduleTasks();
        if (model.frameList != null && model.frameList.size() > 0 && renderable) {
            // 渲染气泡
            pendingRender = false;
            showFrame(model.frameList.get(frameIndex), model.isDefaultData);
        } else {
            // 暂不渲染
            pendingRender = true;
        }
    }

    @Override
    public void updateTitle(BtsRichInfo showTitle, BtsDangerInfo dangerInfo) {
        if (showTitle == null || dangerInfo == null) {
            return;
        }

        if (model == null || model.frameList == null || model.frameList.size() <= 0 || !renderable) {
            pendingTitle = showTitle;
            pendingDangerInfo = dangerInfo;
            return;
        } else {
            pendingTitle = null;
            pendingDangerInfo = null;
        }

        updateCurrentTitle(showTitle, dangerInfo);
    }

    /**
     * Registers one task per lifecycle state. postTask keeps the first task registered for a
     * state, so repeat calls without reset() change nothing.
     */
    public void scheduleTasks() {
        taskScheduler.postTask(TaskScheduler.CALL_IN_PHONE, new Runnable() {
            @Override
            public void run() {
                // During a phone call, pending frame advances are cancelled and animations keep
                // running.
                handler.removeCallbacksAndMessages(null);
            }
        });
        taskScheduler.postTask(TaskScheduler.INACTIVE, new Runnable() {
            @Override
            public void run() {
                pauseAnimations();
                handler.removeCallbacksAndMessages(null);
                if (timed) {
                    // Turns the start timestamp into elapsed time and then into time left.
                    // Example: a 5 s frame paused after 2 s gives 2000, then 5000 − 2000 = 3000 ms
                    // left.
                    frameStartTime = System.currentTimeMillis() - frameStartTime;
                    Logger.get().info("BtsBaseSafeBallView", "run: CANT: " + (frameStartTime / 1000));
                    frameStartTime = frameDuration - frameStartTime;
                    Logger.get().info("BtsBaseSafeBallView", "run: CANT: left: " + (frameStartTime / 1000));
                }
            }
        });
        taskScheduler.postTask(TaskScheduler.ACTIVE, new Runnable() {
            @Override
            public void run() {
                resumeAnimations();
                if (timed) {
                    Logger.get().info("BtsBaseSafeBallView", "run: CAN: left: " + (frameStartTime / 1000));
                    // Restarts the frame timer for the time left that the INACTIVE task saved.
                    handler.sendEmptyMessageDelayed(0, frameStartTime);
                }
            }
        });
    }

    /**
     * Shows one frame: it notifies the listener, records timing, drops stale content views,
     * animates the frame in and, for timed frames, schedules the next frame.
     */
    private void showFrame(final BtsSafeCenterBallModel.Frame frame, boolean isDefaultData) {
        if (guardListener != null) {
            guardListener.onFrameShow(frameIndex, frame, isDefaultData);
        }

        frameStartTime = System.currentTimeMillis();
        // frame.duration is in seconds; it is kept here in milliseconds for the pause arithmetic.
        frameDuration = frame.duration * 1000L;

        // Done before applyFrame so that at most one earlier view is left to animate out.
        removeOldViews();
        applyFrame(frame);

        int duration = frame.duration;
        // A duration of zero or less leaves the frame on screen until the next render.
        timed = duration > 0;
        if (timed) {
            // Runs at once if the scheduler is already ACTIVE; otherwise it waits until onActive,
            // so the timer never starts while the host is inactive.
            taskScheduler.runWhenState(TaskScheduler.ACTIVE, new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // The index moves ahead now, so the delayed message shows the next frame.
                        // Example: after frame 0 with duration 3, message 0 arrives after 3000 ms
                        // and handleMessage shows frame 1.
                        frameIndex++;
                        handler.sendEmptyMessageDelayed(0, duration * 1000L);
                    }
                }
            });
        }
    }

    /**
     * Keeps only the last child of the container, removing earlier ones from index 0, and makes
     * that child the current view. Containers with one child or none are left alone.
     */
    private void removeOldViews() {
        if (contentContainer != null && contentContainer.getChildCount() > 1) {
            int count = contentContainer.getChildCount() - 1;
            for (int i = 0; i < count; i++) {
                contentContainer.removeViewAt(0);
            }

            if (contentContainer.getChildAt(0) instanceof BtsSafeBallContentView) {
                currentContentView = (BtsSafeBallContentView) contentContainer.getChildAt(0);
            }
        }
    }

    /**
     * Builds and measures the content view for a frame, then starts the transition. A null frame
     * only hides any pending next view.
     */
    protected void applyFrame(BtsSafeCenterBallModel.Frame frame) {
        if (frame == null) {
            ViewUtils.hide(nextContentView);
            return;
        }

        setBackgroundColor(frame);
        onSizeChanged(frame.type, frame.iconType);

        nextContentView = new BtsSafeBallContentView(getContext());
        nextContentView.bindData(frame, this);
        nextContentView.setVisibility(frame.showContent() ? VISIBLE : GONE);
        // Width is capped at the available content width minus the frame offset. The height spec 0
        // is UNSPECIFIED mode, so the content takes its natural height.
        nextContentView.measure(
                MeasureSpec.makeMeasureSpec(getContentMaxWidth() - getContentOffset(frame), MeasureSpec.AT_MOST), 0);

        animateFrameIn(frame);
    }

    private void setBackgroundColor(BtsSafeCenterBallModel.Frame frame) {
        View view = getBackgroundView();
        if (view == null || frame == null) {
            return;
        }

        // Type 3 gets the red background; every other type gets the white one.
        if (frame.type == 3) {
            view.setBackgroundResource(ResIds.Drawable.bts_safe_ball_red_bg);
        } else {
            view.setBackgroundResource(ResIds.Drawable.bts_safe_ball_white_bg);
        }
    }

    /**
     * Rebinds a new title into the visible frame, then remeasures it and sizes it and the
     * container to match. This happens only when the danger info matches the frame's own danger.
     */
    private void updateCurrentTitle(BtsRichInfo showTitle, BtsDangerInfo dangerInfo) {
        if (showTitle == null || dangerInfo == null) {
            return;
        }

        if (currentContentView == null || currentContentView.getCurrData() == null) {
            return;
        }

        BtsSafeCenterBallModel.Frame frame = currentContentView.getCurrData();
        if (frame != null && DangerTitleHelper.isSameDanger(dangerInfo, frame.dangerInfo)) {
            frame.showTitle = showTitle;
            currentContentView.bindData(frame, this);
            currentContentView.measure(
                    MeasureSpec.makeMeasureSpec(getContentMaxWidth() - getContentOffset(frame), MeasureSpec.AT_MOST), 0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    currentContentView.getMeasuredWidth(), currentContentView.getMeasuredHeight());
            // Same offset as in animateFrameIn, so the content stays in line after the title
            // changes.
            layoutParams.leftMargin = getContentOffset(frame);
            currentContentView.setLayoutParams(layoutParams);

            if (contentContainer != null) {
                ViewGroup.LayoutParams containerLayoutParams = contentContainer.getLayoutParams();
                if (containerLayoutParams != null) {
                    // The container width covers the offset plus the content, as when the frame
                    // was animated in.
                    containerLayoutParams.width = currentContentView.getMeasuredWidth() + getContentOffset(frame);
                    containerLayoutParams.height = currentContentView.getMeasuredHeight();
                    contentContainer.setLayoutParams(containerLayoutParams);
                }
            }
        }
    }

    @Override
    public LottieAnimationView getIconView() {
        return lottieIconView;
    }

    /**
     * Cross-fades from the current content to the next. The container animates from its old size
     * to the new one, the new view slides up from below and fades in, and the old one slides up
     * and fades out. Renders stay blocked until it ends.
     */
    private void animateFrameIn(final BtsSafeCenterBallModel.Frame frame) {
        renderable = false;
        int transY, beforeWidth, beforeHeight;
        // For the first frame there is no old content. The new view slides up from its own height,
        // and the container grows from 0×0.
        if (currentContentView == null) {
            transY = nextContentView.getMeasuredHeight();
            beforeWidth = 0;
            beforeHeight = 0;
        } else {
            transY = currentContentView.getMeasuredHeight();
            beforeWidth = contentContainer.getMeasuredWidth();
            beforeHeight = contentContainer.getMeasuredHeight();
        }

        // Kept hidden until onAnimationStart adds it to the container, so it does not show before
        // the animation begins.
        nextContentView.setVisibility(GONE);
        nextContentView.setTranslationY(transY);

        Logger.get().debug(StringUtils2.concat("before width = ", beforeWidth, " before height = ", beforeHeight, " after width = ", nextContentView.getMeasuredWidth(), " after height = ", nextContentView.getMeasuredHeight(), " transY = ", nextContentView.getTranslationY()));

        animatorSet = new AnimatorSet();

        int width = 0, height = 0;
        // A frame that shows no content collapses the container to 0×0.
        if (frame.showContent()) {
            width = nextContentView.getMeasuredWidth() + getContentOffset(frame);
            height = nextContentView.getMeasuredHeight();
        }

        final ValueAnimator animWidth = createSizeAnimator(contentContainer, "width", beforeWidth, width);
        final ValueAnimator animHeight = createSizeAnimator(contentContainer, "height", beforeHeight, height);

        ObjectAnimator animTransInY = ObjectAnimator.ofFloat(nextContentView, "translationY", nextContentView.getTranslationY(), 0);
        ObjectAnimator animAlphaIn = ObjectAnimator.ofFloat(nextContentView, "alpha", 0, 1);
        animatorSet.playTogether(animWidth, animHeight, animTransInY, animAlphaIn);

        if (currentContentView != null) {
            ObjectAnimator animAlphaOut = ObjectAnimator.ofFloat(currentContentView, "alpha", 1, 0);
            // The outgoing view moves up by the old container height while it fades.
            ObjectAnimator animTransOutY = ObjectAnimator.ofFloat(currentContentView, "translationY", 0, -beforeHeight);
            // This second group has no order set against the first, so all six animators start
            // together when the set starts.
            animatorSet.playTogether(animAlphaOut, animTransOutY);
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (currentContentView != null) {
                    contentContainer.removeView(currentContentView);
                }
                currentContentView = nextContentView;
                nextContentView = null;

                renderable = true;
                if (pendingRender && model != null) {
                    handler.removeCallbacksAndMessages(null);
                    render(model);
                }

                if (pendingTitle != null) {
                    updateCurrentTitle(pendingTitle, pendingDangerInfo);
                    pendingTitle = null;
                    pendingDangerInfo = null;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                nextContentView.setVisibility(frame.showContent() ? VISIBLE : GONE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        nextContentView.getMeasuredWidth(), nextContentView.getMeasuredHeight());
                layoutParams.leftMargin = getContentOffset(frame);

                contentContainer.addView(nextContentView, layoutParams);
            }
        });
        animatorSet.setDuration(500L);
        animatorSet.start();
    }

    protected void resumeAnimations() {
        // AnimatorSet.pause and resume exist from API 19 (KITKAT); on older versions only the
        // Lottie icon is paused.
        if (animatorSet != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animatorSet.resume();
        }
        lottieIconView.resumeAnimation();
    }

    protected void pauseAnimations() {
        if (animatorSet != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animatorSet.pause();
        }
        lottieIconView.pauseAnimation();
    }

    /**
     * Animates one layout dimension of a view, writing each int value into its layout params.
     * "width", "height" and "topMargin" are handled, and other names change nothing. The view's
     * params must be MarginLayoutParams.
     */
    protected ValueAnimator createSizeAnimator(final View view, final String property, int start, int end) {
        final ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object obj = animation.getAnimatedValue();
                if (obj instanceof Integer) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    if (TextUtils.isEmpty(property)) {
                        return;
                    }

                    switch (property) {
                        case "width":
                            layoutParams.width = (int) obj;
                            break;
                        case "height":
                            layoutParams.height = (int) obj;
                            break;
                        case "topMargin":
                            layoutParams.topMargin =  (int) obj;
                            break;
                        default:
                            break;
                    }
                    view.setLayoutParams(layoutParams);
                }
            }
        });
        return animator;
    }

    /**
     * Clears frame timing, pending handler messages and every scheduled lifecycle task. The
     * scheduler's current state is kept, so a later runWhenState still knows whether the host is
     * active.
     */
    private void reset() {
        frameIndex = 0;
        frameStartTime = -1;
        frameDuration = -1;
        timed = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        taskScheduler.clear();
    }

    /**
     * Lifecycle callbacks are passed to the scheduler, which first runs any task waiting for that
     * state and then the registered task.
     */
    @Override
    public void onActive() {
        taskScheduler.runTask(TaskScheduler.ACTIVE);
    }

    @Override
    public void onInactive() {
        taskScheduler.runTask(TaskScheduler.INACTIVE);
    }

    @Override
    public void onCallInPhone() {
        taskScheduler.runTask(TaskScheduler.CALL_IN_PHONE);
    }

    /**
     * Shows the frame at frameIndex when it exists. Once the index passes the end of the list
     * nothing happens, so the last frame stays on screen. Returning true marks the message as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.get().debug(StringUtils2.concat("current index = ", frameIndex));
        if (model != null && model.frameList != null && model.frameList.size() > frameIndex) {
            showFrame(model.frameList.get(frameIndex), model.isDefaultData);
        }
        return true;
    }

    /**
     * Creates a controller bound to this view and the given fragment; no reference to it is kept
     * in this view.
     */
    public void attachController(boolean isDriver, int cityId, String coverSource,
                                 final SafeGuardInfoProvider safeGuardInfoProvider,
                                 Fragment fragment, int type) {
        new BtsSafeBallController(getContext(), this, fragment, isDriver, cityId,
                coverSource, safeGuardInfoProvider, type);
    }

    @Override
    public void onContentClick() {
        if (guardListener != null) {
            guardListener.onContentClick();
        }
    }

    @Override
    public void onIntervalSelected(int interval) {
        if (guardListener != null) {
            guardListener.onIntervalSelected(interval);
            guardListener.onContentClick();
        }
    }

    @Override
    public void onContentClose() {
        if (guardListener != null) {
            guardListener.onContentClose();
        }
    }

    @Override
    public void onUserAction(BtsUserAction userAction) {
        if (guardListener != null) {
            guardListener.onUserAction(userAction);
        }
    }

    protected final int dp2px(float dp) {
        return ViewUtils.dp2px(getContext(), dp);
    }

    protected final int dpToPx(float dp) {
        return dp2px(dp);
    }

    /**
     * 展示安全球并拉取数据
     */
    @Override
    public void show() {
        setVisibility(VISIBLE);
        requestPanelRefresh();
    }

    @Override
    public void requestPanelRefresh() {
        if (guardListener != null) {
            guardListener.refreshAll();
        }
    }

    @Override
    public int getDefaultTitleColor(int type) {
        return getResources().getColor(ResIds.Color.bts_safe_ball_title_default_color);
    }

    @Override
    public int getTitleColorRes(int type) {
        int color = 0;
        switch (type) {
            case 0:
                color = ResIds.Color.bts_safe_ball_title_default_color;
                break;
            case 1:
                color = ResIds.Color.bts_safe_ball_title_normal_color;
                break;
            case 2:
                color = ResIds.Color.bts_safe_ball_title_middle_color;
                break;
            case 3:
                color = ResIds.Color.bts_safe_ball_title_high_color;
                break;
            default:
                break;
        }
        return color;
    }

    @Override
    public int getTitleColor(int type) {
        int color = 0;
        switch (type) {
            case 0:
                color = ResIds.Color.bts_safe_ball_title_default_color;
                break;
            case 1:
                color = ResIds.Color.bts_safe_ball_title_normal_color;
                break;
            case 2:
                color = ResIds.Color.bts_safe_ball_title_middle_color;
                break;
            case 3:
                color = ResIds.Color.bts_safe_ball_title_high_color;
                break;
            default:
                break;
        }
        return getResources().getColor(color);
    }

    @Override
    public void applyButtonBackground(int type, BtsRichInfo btsRichInfo) {
        switch (type) {
            case 0:
                btsRichInfo.background = ColorUtils.getColor(getContext(),
                        ResIds.Color.bts_safe_ball_title_default_color);
                break;
            case 1:
                btsRichInfo.bgStartColor = ColorUtils.getColor(getContext(),
                        ResIds.Color.bts_safe_ball_button_normal_start_bg_color);
                btsRichInfo.bgEndColor = ColorUtils.getColor(getContext(),
                        ResIds.Color.bts_safe_ball_button_normal_end_bg_color);
                btsRichInfo.angle = 360;
                break;
            case 2:
                btsRichInfo.bgStartColor = ColorUtils.getColor(getContext(),
                        ResIds.Color.bts_safe_ball_button_middle_start_bg_color);
                btsRichInfo.bgEndColor = ColorUtils.getColor(getContext(),
                        ResIds.Color.bts_safe_ball_button_middle_end_bg_color);
                btsRichInfo.angle = 360;
                break;
            case 3:
                btsRichInfo.background = ColorUtils.getColor(getContext(),
                        ResIds.Color.bts_safe_ball_button_high_bg_color);
                break;
        }
    }

    @Override
    public int getContentColorRes(int type) {
        int color = 0;
        switch (type) {
            case 0:
                color = ResIds.Color.bts_safe_ball_title_high_color;
                break;
            case 1:
                color = ResIds.Color.bts_safe_ball_title_normal_color;
                break;
            case 2:
                color = ResIds.Color.bts_safe_ball_title_middle_color;
                break;
            case 3:
                color = ResIds.Color.bts_safe_ball_title_high_color;
                break;
            default:
                break;
        }
        return color;
    }

    @Override
    public int getHighlightColorRes(int type) {
        int color = 0;
        switch (type) {
            case 0:
                color = ResIds.Color.bts_safe_ball_title_high_color;
                break;
            case 1:
                color = ResIds.Color.bts_safe_ball_title_high_color;
                break;
            case 2:
                color = ResIds.Color.bts_safe_ball_title_high_color;
                break;
            case 3:
                color = ResIds.Color.bts_safe_ball_high_bg_color;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Small state machine for the host's lifecycle. It holds one task per state and one task
     * waiting for a target state. States start at -1, meaning unknown.
     */
    final class TaskScheduler {
        static final int CALL_IN_PHONE = 3;
        static final int INACTIVE = 2;
        static final int ACTIVE = 1;

        private int currentState = -1;
        private int waitingState = -1;
        /**
         * Only one waiting task is held; a later runWhenState replaces any earlier task that has
         * not run.
         */
        private Runnable pendingTask;

        /**
         * Tasks keyed by state: CALL_IN_PHONE, INACTIVE or ACTIVE.
         */
        private SparseArray<Runnable> tasks = new SparseArray<>();

        /**
         * Records the new state. A matching waiting task is cleared before it runs, so it runs
         * once; then the task registered for the state runs.
         */
        void runTask(int state) {
            currentState = state;
            if (waitingState != -1 && waitingState == currentState) {
                if (pendingTask != null) {
                    Runnable task = pendingTask;
                    waitingState = -1;
                    pendingTask = null;
                    task.run();
                }
            }
            Runnable r = tasks.get(state);
            if (r != null) {
                r.run();
            }
        }

        /**
         * The first registration for a state wins; a later one is dropped until clear().
         */
        void postTask(int state, Runnable r) {
            Runnable event = tasks.get(state);
            if (event == null) {
                tasks.put(state, r);
            }
        }

        /**
         * Runs r at once if the last reported state equals targetState; otherwise it stores r to
         * run on the next runTask with that state.
         */
        void runWhenState(int targetState, Runnable r) {
            if (currentState == targetState) {
                r.run();
                return;
            }

            waitingState = targetState;
            pendingTask = r;
        }

        /**
         * Drops the waiting task and every registered task, but keeps currentState.
         */
        void clear() {
            waitingState = -1;
            pendingTask = null;
            tasks.clear();
        }
    }
}
