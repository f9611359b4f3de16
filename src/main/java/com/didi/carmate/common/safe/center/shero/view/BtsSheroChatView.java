/*
 * Plays a chat-bubble reveal using two TextViews stacked at the same size. Each setText hides the
 * back view, shows the front view with the new text, and runs a shared scaleX animation (0 to 1,
 * overshoot, 800 ms) pivoted on the front view's right edge. When the animation ends, the front
 * view is hidden and the back view takes the text at full opacity, so the finished bubble is the
 * back view. The single animator is reused, and its listeners are cleared before each run so only
 * the newest end callback fires.
 */
package com.didi.carmate.common.safe.center.shero.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;

/**
 * Both children fill this layout and share one background, so swapping from front to back at the
 * end of the animation does not move anything on screen.
 */
public class BtsSheroChatView extends FrameLayout {

    private TextView frontView;
    private TextView backView;
    private Animator scaleAnimator;

    public BtsSheroChatView(Context context) {
        this(context, null);
    }

    public BtsSheroChatView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BtsSheroChatView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        initViews();
    }

    private void initViews() {
        frontView = createTextView();
        frontView.setId(android.R.id.text1);

        // 未设置数据时默认不显示
        frontView.setVisibility(View.GONE);

        // The back view starts fully transparent; it becomes visible only after the first
        // animation finishes.
        backView = createTextView();
        backView.setId(android.R.id.text2);
        backView.setAlpha(0f);

        // The back view is added second, so it draws above the front view when both are visible.
        this.addView(frontView);
        this.addView(backView);

        // 缩放动画
        scaleAnimator = ObjectAnimator.ofFloat(frontView, "scaleX", 0f, 1f).setDuration(800);
        // Overshoot makes the bubble grow slightly past full width before settling back to 1.
        scaleAnimator.setInterpolator(new OvershootInterpolator());
    }

    // 设置气泡背景
    public void setBackground(int drawableId) {
        // Both views get the same drawable so the handoff between them at the end of the animation
        // looks seamless.
        frontView.setBackgroundResource(drawableId);
        backView.setBackgroundResource(drawableId);
    }

    public void setText(String data) {
        // Hides the previous message right away so it does not show over the front view while the
        // new text animates in.
        backView.setAlpha(0f);

        final String text = data;
        this.frontView.setText(text);
        this.frontView.setVisibility(View.VISIBLE);

        // The front view matches its parent, so its width depends only on layout, not on the text;
        // it reads 0 only before the first layout pass, and posting defers the animation until
        // that pass gives the pivot a real width.
        if (this.frontView.getWidth() == 0) {
            // 设置文本后不能立刻获取该文本的宽度，需要在该文本布局完成后获取
            this.frontView.post(new Runnable() {
                @Override
                public void run() {
                    animateText(text);
                }
            });
        } else {
            animateText(text);
        }
    }

    public void animateText(final String text) {
        // Pivoting at the full width makes the scale grow from the right edge toward the left; the
        // hardware layer is used only while animating and is removed in onAnimationEnd.
        frontView.setPivotX(frontView.getWidth());
        frontView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The animator is shared across calls, so old listeners are removed first; otherwise an
        // earlier callback could write stale text into the back view.
        scaleAnimator.removeAllListeners();
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                BtsSheroChatView.this.frontView.setVisibility(View.GONE);
                BtsSheroChatView.this.frontView.setLayerType(View.LAYER_TYPE_NONE, null);

                BtsSheroChatView.this.backView.setLayerType(View.LAYER_TYPE_NONE, null);
                BtsSheroChatView.this.backView.setText(text);
                BtsSheroChatView.this.backView.setAlpha(1f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        scaleAnimator.start();
    }

    /**
     * Sizes the front view as a fraction of this view's measured size, so it only gives sensible
     * values after measurement; e.g. 200x60 measured with ratio 0.5 gives 100x30.
     */
    protected void setWH(float ratio) {
        ViewGroup.LayoutParams params = frontView.getLayoutParams();
        params.width = (int) (getMeasuredWidth() * ratio);
        params.height = (int) (getMeasuredHeight() * ratio);
        frontView.setLayoutParams(params);
    }

    private TextView createTextView() {
        TextView view = new TextView(this.getContext());
        view.setTextColor(this.getResources().getColor(ResIds.Color.bts_white_color));
        // 14 in DIP units rather than SP, so the text size here does not follow the user's
        // font-scale setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setGravity(Gravity.CENTER_VERTICAL);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // MATCH_PARENT in both directions makes the two views overlap exactly; right and
        // vertical-center gravity places the layout box, while the text itself is centred
        // vertically by setGravity above.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params);

        return view;
    }
}
