/*
 * Singleton that shows one DecorFloat card at a time over the top activity's window. show posts to
 * the UI thread, where showNow asks the card whether it can appear, removes any card already
 * showing, and adds the new view centred on the decor view. It then starts the card's show
 * animator and schedules a timed hide. Each shown card has a Showing record that holds its view,
 * parent and hide runnable. hide plays the hide animator once, and remove then detaches the view
 * and clears the shared showing field only if it still points at that record.
 */
package com.didi.carmate.common.widget.decorfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.carmate.common.base.ui.ActivityStack;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.util.UiThreadHandler;

/**
 * 在当前页面上显示 DecorFloat 卡片：加到 Activity 的 DecorView 居中，播放出现动画，
 * 到 getDuration() 或卡片要求关闭时播放消失动画并移除。同一时间只显示一张，新的替换旧的。
 */
public final class DecorFloatManager {

    private static final String TAG = "DecorFloatManager";

    private static final DecorFloatManager INSTANCE = new DecorFloatManager();

    /**
     * The card now on screen: set by showNow and cleared by remove, but only if the removed record
     * is still the current one.
     */
    private Showing showing;

    private DecorFloatManager() {
    }

    public static DecorFloatManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在主线程显示；当前没有页面或页面不能显示时丢弃。
     */
    public void show(final DecorFloat<?> decorFloat) {
        if (decorFloat == null) {
            return;
        }
        // All view work happens in showNow on the UI thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showNow(decorFloat);
            }
        });
    }

    /**
     * 正在显示的卡片 View，没有时为 null。
     */
    public View getShowingView() {
        return showing != null ? showing.view : null;
    }

    private void showNow(DecorFloat<?> decorFloat) {
        // The target is whichever activity is on top when the posted work runs, not when show was
        // called.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // A missing or finishing activity is rejected first, and the card's canShow makes the
        // final decision.
        if (activity == null || activity.isFinishing() || !decorFloat.canShow(activity)) {
            Logger.log().info(TAG, "can not show on " + activity);
            return;
        }
        if (showing != null) {
            // The old card is removed at once, without its hide animation, and its timer is
            // cancelled.
            showing.remove();
        }
        // The record is created before the view so the close callback can capture it; a close
        // request then hides this record, not whichever card is showing later.
        final Showing current = new Showing(decorFloat, (ViewGroup) activity.getWindow().getDecorView());
        View view = decorFloat.createView(activity, new DecorFloat.RequestCallback() {
            @Override
            public void onRequest() {
                current.hide();
            }
        });
        // A null view stops here after the previous card was already removed, so nothing is left
        // showing.
        if (view == null) {
            return;
        }
        current.view = view;
        showing = current;
        // WRAP_CONTENT with Gravity.CENTER centres the card inside the decor view.
        current.parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Animator animator = decorFloat.showAnimator(view);
        if (animator != null) {
            animator.start();
        }
        long duration = decorFloat.getDuration();
        // A duration of 0 or less leaves the card up until it asks to close or is replaced.
        if (duration > 0) {
            UiThreadHandler.postDelayed(current.hideRunnable, duration);
        }
    }

    private final class Showing {
        final DecorFloat<?> decorFloat;
        final ViewGroup parent;
        View view;
        /**
         * Set on the first hide, so repeated close requests and the timer cannot start a second
         * animation.
         */
        boolean hiding;

        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        Showing(DecorFloat<?> decorFloat, ViewGroup parent) {
            this.decorFloat = decorFloat;
            this.parent = parent;
        }

        void hide() {
            if (hiding || view == null) {
                return;
            }
            hiding = true;
            // Cancels the pending auto-hide when the card asks to close before the timer fires.
            UiThreadHandler.removeCallbacks(hideRunnable);
            Animator animator = decorFloat.hideAnimator(view);
            // Without a hide animator, the view is removed right away.
            if (animator == null) {
                remove();
                return;
            }
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    remove();
                }
            });
            animator.start();
        }

        void remove() {
            // remove also cancels the timer, because a replacement calls it directly without going
            // through hide.
            UiThreadHandler.removeCallbacks(hideRunnable);
            if (view != null) {
                parent.removeView(view);
            }
            // A replaced record must not clear the field that now holds the newer card.
            if (showing == this) {
                showing = null;
            }
        }
    }
}
