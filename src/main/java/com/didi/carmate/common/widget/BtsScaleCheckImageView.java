/*
 * Shows a two-image check box: the normal image is the frame's background, and a child ImageView
 * holding the selected image sits over it. Changing the selected state shows or hides that child,
 * either at once or by scaling it in or out. setSelected detects whether the state really changed
 * and passes that to animateCheck as the animate flag. The show and hide animator sets share the
 * child and cancel each other when they start, so only one drives its scale at a time.
 */
package com.didi.carmate.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ViewUtils;

/**
 * 选择框组件，由两个图片构成。
 * 依赖状态更改实现切换图片及动画操作
 */
public class BtsScaleCheckImageView extends FrameLayout {
    private static final String TAG = "BtsScaleCheckImageView";
    /**
     * Reapplied as the frame's background on every animateCheck call, so it stays visible under
     * the child whether or not the view is selected.
     */
    private Drawable normalDrawable;
    /**
     * Set once on the child ImageView; selection never swaps this drawable, it only changes the
     * child's visibility and scale.
     */
    private Drawable selectedDrawable;

    private ImageView imageView;
    private Animator showAnimator;
    private Animator hideAnimator;

    public BtsScaleCheckImageView(Context context) {
        this(context, null);
    }

    public BtsScaleCheckImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drawables come from the styleable attributes; either may be absent, in which case
     * getDrawable yields null and that layer is simply empty.
     */
    public BtsScaleCheckImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ResIds.Styleable.BtsScaleCheckImageView,
                defStyle, 0);
        normalDrawable = a.getDrawable(ResIds.Styleable.BtsScaleCheckImageView_bts_sci_normal);
        selectedDrawable = a.getDrawable(ResIds.Styleable.BtsScaleCheckImageView_bts_sci_select);
        // The TypedArray must be recycled after reading, and before the drawables are used,
        // because it is a pooled resource.
        a.recycle();

        imageView = new ImageView(context, null);
        // The child matches the frame in both directions, so the selected image covers the whole
        // background.
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setImageDrawable(selectedDrawable);
        addView(imageView);

        // The animators must exist before animateCheck runs, because animateCheck may start one of
        // them.
        initAnimators();
        // Applies the current selected state without animation, so the view starts with the child
        // shown or hidden to match it.
        animateCheck(false);
    }

    /**
     * Builds two 200 ms AnimatorSets that scale the child on both axes together: the show set runs
     * from 0 to 1 and the hide set from 1 to 0.
     */
    private void initAnimators() {
        ObjectAnimator showAnimX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
        ObjectAnimator showAnimY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
        AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(showAnimX, showAnimY);
        showAnimatorSet.setDuration(200);
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Cancelling a running AnimatorSet calls its onAnimationEnd, and the hide set's
                // onAnimationEnd sets the child GONE, so VISIBLE must be set after this cancel,
                // not before.
                if (hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                }
                imageView.setVisibility(VISIBLE);
            }
        });
        showAnimator = showAnimatorSet;

        ObjectAnimator hideAnimX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
        ObjectAnimator hideAnimY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f);
        AnimatorSet hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playTogether(hideAnimX, hideAnimY);
        hideAnimatorSet.setDuration(200);
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                // The child has to be visible while it shrinks, even if it was hidden without
                // animation before.
                imageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also runs when the hide set is cancelled by the show set, which is why the show
                // listener restores VISIBLE after cancelling.
                imageView.setVisibility(GONE);
            }
        });
        hideAnimator = hideAnimatorSet;
    }

    /**
     * withAnim selects the scale animation or an immediate change; a disabled view ignores the
     * call entirely, background included.
     */
    private void animateCheck(boolean withAnim) {
        if (!isEnabled()) {
            return;
        }

        setBackgroundCompat(normalDrawable);
        boolean isSelected = isSelected();

        if (withAnim) {
            if (isSelected) {
                showAnimator.start();
            } else {
                hideAnimator.start();
            }
        } else {
            if (isSelected) {
                ViewUtils.show(imageView);
            } else {
                ViewUtils.hide(imageView);
            }
        }
    }

    private void setBackgroundCompat(Drawable drawable) {
        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the equivalent
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The change must be computed before super.setSelected updates the state. Setting the same
        // value again therefore re-applies it without animation instead of replaying a scale
        // animation.
        boolean changed = isSelected() != selected;
        super.setSelected(selected);
        animateCheck(changed);
    }
}
