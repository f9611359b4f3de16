/*
 * Shows up to two tip cards stacked above a collapsed anchor view, and collapses or expands the
 * whole bar by animating the top margin of the upper card. showTipBars fills the cards from the
 * model list, optionally plays a slide-out-and-back animation on one card, then captures the bar's
 * height after layout. Taps, drags and swipe ends on the anchor and on both close bars all go to
 * one gesture callback, which drives the hide and show animations. The fields animating,
 * originalHeight, upWasShown and downWasShown are shared across these paths: a collapse records
 * which cards were visible so that a later expand restores the same ones. TipBarListener is told
 * of each toggle and of url clicks forwarded from the cards.
 */
package com.didi.carmate.detail.notification;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.util.List;
import com.didi.galrotra.detail.notification.TipBarListener;
import com.didi.galrotra.detail.notification.TipBarTouchHandler;

/**
 * 详情顶部提醒栏
 */
public class BtsDetailNotificationBar extends LinearLayout implements BtsDetailNotificationView.HideListener {

    /**
     * Modes passed to showTipBars. MODE_NONE leaves card visibility and margins untouched. MODE_UP
     * and MODE_DOWN pick which card plays the replace animation. MODE_ALL, like any other value
     * that is not MODE_NONE, shows the cards without that animation.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_UP = 1;
    public static final int MODE_DOWN = 2;
    public static final int MODE_ALL = 3;

    private BtsDetailNotificationView contentUp, contentDown;
    private View showAnchor;

    private TipBarListener listener;

    /**
     * Refreshed on every touch down: true when the anchor is gone, which means the cards are
     * showing. It decides whether a swipe end hides or shows the bar, and how DragState maps
     * finger offsets to a margin.
     */
    private boolean collapsed = true;
    /**
     * Measured height of the fully shown bar. Hiding animates the top margin down to
     * -originalHeight, and drag offsets are measured against this value.
     */
    private int originalHeight;
    private DragState dragState;

    /**
     * animating is set by the animation listeners and blocks drags, hides, shows and swipe ends
     * while an animation runs. hasFixed is true when either of the first two tips is fixed, and it
     * prevents hiding.
     */
    private boolean animating, hasFixed;
    /**
     * Recorded when a hide animation ends and read on every show, so an expand brings back only
     * the cards that were visible before. Both stay false until the first hide finishes.
     */
    private boolean upWasShown, downWasShown;

    public BtsDetailNotificationBar(Context context) {
        super(context);
        initViews();
    }

    public BtsDetailNotificationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsDetailNotificationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_detail_notice_all_layout, this);
        setOrientation(VERTICAL);
        contentUp = (BtsDetailNotificationView) findViewById(R.id.notice_content_up);
        contentUp.setHideListener(this);
        contentDown = (BtsDetailNotificationView) findViewById(R.id.notice_content_down);
        contentDown.setHideListener(this);
        showAnchor = findViewById(R.id.notice_show_anchor);

        // Each handler turns raw touches on its view into calls on the same gestureListener, so
        // the anchor and both close bars behave identically.
        new TipBarTouchHandler().bindCallback(showAnchor, gestureListener);
        new TipBarTouchHandler().bindCallback(contentUp.getCloseBar(), gestureListener);
        new TipBarTouchHandler().bindCallback(contentDown.getCloseBar(), gestureListener);
    }

    public void setListener(TipBarListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first one or two tips are bound; any further entries are ignored. A null or empty
     * list leaves the bar exactly as it was.
     */
    public void showTipBars(List<BtsDetailModel.TipBar> tips, final int mode) {
        if (tips == null || tips.size() == 0) {
            return;
        }
        hasFixed = false;
        // Only the tips that will be shown count toward hasFixed. For example, with three tips
        // where only the third is fixed, hasFixed stays false.
        for (BtsDetailModel.TipBar tip : tips.subList(0, Math.min(2, tips.size()))) {
            if (tip.isFixed) {
                hasFixed = true;
            }
        }

        // With MODE_NONE and no fixed tip, the anchor keeps its current visibility, so a collapsed
        // bar stays collapsed while its card data is refreshed underneath.
        if (mode == MODE_NONE && !hasFixed) {
            // No Animation
        } else {
            ViewUtils2.hide(showAnchor);
        }

        if (tips.size() == 1) {
            if (mode != MODE_NONE) {
                ViewUtils2.show(contentUp);
                ViewUtils2.hide(contentDown);
                // Resets the margin, which a drag or a hide animation may have left negative, so
                // the card appears at its resting position.
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) contentUp.getLayoutParams();
                lp.topMargin = 0;
                contentUp.setLayoutParams(lp);
            }
            // A fixed single tip loses its close bar, which removes the only tap and drag handle
            // that could collapse it.
            if (hasFixed) {
                ViewUtils2.hide(contentUp.getCloseBar());
            } else {
                ViewUtils2.show(contentUp.getCloseBar());
            }
            contentUp.setData(tips.get(0));
        } else {
            if (mode != MODE_NONE) {
                ViewUtils2.show(contentUp);
                ViewUtils2.show(contentDown);
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) contentUp.getLayoutParams();
                lp.topMargin = 0;
                contentUp.setLayoutParams(lp);
            }
            // With two tips, only the lower card carries a close bar.
            ViewUtils2.hide(contentUp.getCloseBar());
            if (hasFixed) {
                ViewUtils2.hide(contentDown.getCloseBar());
            } else {
                ViewUtils2.show(contentDown.getCloseBar());
            }
            contentUp.setData(tips.get(0));
            contentDown.setData(tips.get(1));

            if (mode == MODE_UP) {
                playCardReplaceAnim(contentUp);
            }
            if (mode == MODE_DOWN) {
                playCardReplaceAnim(contentDown);
            }
        }

        // The height is known only after layout, so a one-shot layout listener records
        // originalHeight. It reports a non-animated show when a mode was given or the anchor is
        // already gone.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                originalHeight = getMeasuredHeight();
                if (mode != MODE_NONE || showAnchor
                        .getVisibility() == GONE) {
                    if (listener != null) {
                        listener.onTipBarToggled(true, false);
                    }
                }
                // Stop wait for 'onGlobalLayout'
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener keeps it to one run per showTipBars call. Releases
                    // before Jelly Bean only have the older method name.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onUrlClick(String url) {
        if (listener != null) {
            listener.onTipUrlClicked(url);
        }
    }

    /**
     * Called by a card after a click with clickClose set, or after a bottom button that has no
     * action url. The false flag only reaches the listener; playShowHideAnim runs either way.
     */
    @Override
    public void onHide() {
        LogUtils2.debug("DetailNotification", "hideNoticeView");
        hide(false);
    }

    public void hideNotice() {
        LogUtils2.debug("DetailNotification", "hideNoticeView");
        hide(false);
    }

    private void hide(boolean animated) {
        hideAnimated(animated, 0);
    }

    /**
     * Returns early when the bar is not visible, a fixed tip is present, the anchor is already
     * visible (already hidden), or an animation is running. Otherwise it slides contentUp from
     * start to -originalHeight; for example, after a drag to -40 on a 200px bar, it animates from
     * -40 to -200. finishAnimation then swaps the cards for the anchor.
     */
    private void hideAnimated(boolean animated, int start) {
        LogUtils2.debug("DetailNotification", "hideNoticeView->" + animated + ", start->" + start);
        if (getVisibility() != VISIBLE || hasFixed || showAnchor == null || showAnchor.getVisibility() == VISIBLE || animating) {
            return;
        }
        if (start > 0) {
            start = 0;
        }
        // When the layout listener has not yet recorded a height, the bar is measured now so the
        // animation has a real distance.
        if (start == 0 && originalHeight <= 0) {
            originalHeight = getMeasuredHeight();
        }
        playShowHideAnim(contentUp, start, -originalHeight, MODE_UP);

        if (listener != null) {
            listener.onTipBarToggled(false, animated);
        }
    }

    /**
     * Starts from the fully hidden margin.
     */
    private void show(boolean animated) {
        showAnimated(animated, -originalHeight);
    }

    /**
     * Shows the bar again; when the anchor is gone this only runs if {@code animated} is set.
     */
    private void showAnimated(boolean animated, int start) {
        LogUtils2.debug("DetailNotification", "showNoticeView->" + animated + ", start->" + start);
        if (showAnchor == null || (showAnchor.getVisibility() == View.GONE && !animated)) {
            return;
        }
        if (animating) {
            return;
        }

        // The cards are made visible before the slide so that the margin animation reveals them.
        // Only the cards recorded at the last hide are restored.
        ViewUtils2.hide(showAnchor);
        if (upWasShown) {
            ViewUtils2.show(contentUp);
        }
        if (downWasShown) {
            ViewUtils2.show(contentDown);
        }

        if (start > 0) {
            start = 0;
        }
        // A start of -1 or above the bar's top is clamped to -originalHeight
        if (start < -originalHeight || start == -1) {
            start = -originalHeight;
        }
        playShowHideAnim(contentUp, start, 0, MODE_DOWN);

        if (listener != null) {
            listener.onTipBarToggled(true, true);
        }
    }

    @Override
    public boolean isShown() {
        // Counts the bar as shown only when the view itself is visible and the anchor is gone,
        // meaning the cards are out rather than collapsed.
        return getVisibility() == VISIBLE && showAnchor.getVisibility() == GONE;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    private boolean isCollapsed() {
        return collapsed;
    }

    private void toggle() {
        if (showAnchor == null) {
            return;
        }
        LogUtils2.debug("DetailNotification", "----toggle----");
        // An anchor that is gone means the cards are showing, so a tap hides them. Otherwise the
        // bar shows again from fully hidden.
        if (showAnchor.getVisibility() == GONE) {
            hide(true);
        } else {
            show(false);
        }
    }

    private int getDraggingPosition() {
        return dragState != null ? dragState.getOffset() : 0;
    }

    /**
     * While the cards are showing, any offset is accepted. From the anchor state, only downward
     * (non-negative) offsets can start or continue a drag.
     */
    private boolean canDrag(int offset) {
        return !animating && (isCollapsed() || (offset >= 0));
    }

    private void drag(int offset) {
        dragState.move(offset, isCollapsed());
    }

    private void startDrag(int offset) {
        dragState = new DragState();
        dragState.start(offset, isCollapsed());
    }

    private void endDrag() {
        dragState.stop();
    }

    private boolean isDragging() {
        return (dragState != null) && dragState.isStarted();
    }

    private TipBarTouchHandler.TouchCallback gestureListener = new TipBarTouchHandler.TouchCallback() {
        @Override
        public void onTap() {
            toggle();
        }

        @Override
        public void onDrag(int offset) {
            if (!canDrag(offset)) {
                return;
            }

            if (isDragging()) {
                drag(offset);
            } else {
                // When dragging out from the anchor, the cards are restored first so that the
                // finger pulls visible cards into view.
                if (!isCollapsed()) {
                    ViewUtils2.hide(showAnchor);
                    if (upWasShown) {
                        ViewUtils2.show(contentUp);
                    }
                    if (downWasShown) {
                        ViewUtils2.show(contentDown);
                    }
                }
                startDrag(offset);
            }
        }

        @Override
        public void onTouchDown() {
            // Refreshing collapsed and the height on every touch keeps the drag maths in line with
            // the bar's current state and size.
            collapsed = (showAnchor.getVisibility() == GONE);
            if (collapsed) {
                originalHeight = getMeasuredHeight();
            }
        }

        @Override
        public void onSwipeEnd(boolean fling) {
            if (animating) {
                return;
            }
            if (isDragging()) {
                endDrag();
            }
            // Every swipe end settles the bar with an animation starting from the last drag
            // offset: a hide when the cards were showing, otherwise a show.
            if (collapsed) {
                hideAnimated(true, getDraggingPosition());
            } else {
                showAnimated(true, getDraggingPosition());
            }
        }
    };

    /**
     * Tracks one drag gesture and writes the offset straight into contentUp's top margin as the
     * finger moves. The last offset remains readable after stop.
     */
    private class DragState {
        private boolean started;
        private int offset;

        public void start(int startOffset, boolean collapsed) {
            this.started = true;
            move(startOffset, collapsed);
        }

        public void move(int newOffset, boolean collapsed) {
            // The cards are out, so the margin follows the finger and is capped at 0; -30 gives
            // -30, and +20 gives 0. Otherwise the margin starts at -originalHeight; for a 200px
            // bar, +50 gives -150, and +250 gives 0.
            if (collapsed) {
                offset = newOffset;
                if (offset > 0) {
                    offset = 0;
                }
            } else {
                offset = -originalHeight + newOffset;
                if (newOffset >= originalHeight) {
                    offset = 0;
                }
            }

            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) contentUp.getLayoutParams();
            lp.topMargin = offset;
            contentUp.setLayoutParams(lp);
        }

        public boolean isStarted() {
            return started;
        }

        public void stop() {
            this.started = false;
        }

        public int getOffset() {
            return offset;
        }

        public boolean isLocked() {
            return false;
        }
    }

    /**
     * MODE_UP finishes a hide and MODE_DOWN finishes a show. A cancel is handled like an end, so
     * the view swap still happens.
     */
    private void playShowHideAnim(final View target, int start, int end, final int mode) {
        LogUtils2.debug("DetailNotification", "playShowHideAnim->" + mode);
        playAnim(start, end, target, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            private void finishAnimation() {
                LogUtils2.debug("DetailNotification", "playShowHideAnim animEnd->" + mode);
                animating = false;
                if (mode == MODE_UP) {
                    // Which cards are visible is recorded before both are hidden, so a later show
                    // can restore the same set.
                    upWasShown = contentUp.getVisibility() == VISIBLE;
                    downWasShown = contentDown.getVisibility() == VISIBLE;
                    ViewUtils2.hide(contentUp);
                    ViewUtils2.hide(contentDown);
                    ViewUtils2.show(showAnchor);
                } else if (mode == MODE_DOWN) {
                    ViewUtils2.hide(showAnchor);
                    if (upWasShown) {
                        ViewUtils2.show(contentUp);
                    }
                    if (downWasShown) {
                        ViewUtils2.show(contentDown);
                    }
                }
            }
        });
    }

    private void playCardReplaceAnim(final View card) {
        if (card == null) {
            return;
        }
        LogUtils2.debug("DetailNotification", "playCardReplaceAnim");
        // The height is captured once. After the card slides up to -height, a second animation
        // with no listener brings it back to 0, so animating is already false during the return.
        final int height = card.getMeasuredHeight();
        playAnim(0, -height, card, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                playAnim(-height, 0, card, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide resets the margin to 0 so the card is not left partly hidden.
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) card.getLayoutParams();
                lp.topMargin = 0;
                card.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Animates the target's top margin through integer values from start to end. The duration is
     * 20ms per 10dp of distance plus 100ms; for example, where 10dp is 30px, a 300px slide takes
     * 10*20+100 = 300ms. A null target does nothing.
     */
    public static void playAnim(int start, int end, final View target, Animator.AnimatorListener listener) {
        if (target == null) {
            return;
        }
        LogUtils2.debug("DetailNotification", "playAnim start->" + start + ", end->" + end);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) target.getLayoutParams();
                lp.topMargin = value;
                target.setLayoutParams(lp);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration((Math.abs(start - end) / ScreenUtils.dp2px(10.0F)) * 20 + 100);
        animator.setTarget(target);
        animator.start();
    }
}
