/*
 * Shows one rating item as a background image with a foreground image stacked on it, where the
 * foreground is cut off from the left to show a fill from 0 to 100. setProgress wraps the
 * foreground drawable in a horizontal ClipDrawable and sets its level, and startProgressAnimation
 * drives that same setter through a property animator named "progress". playLightAnimation runs a
 * fixed sequence that swaps the two images by scale and alpha, fills to 100, then grows and
 * retracts five rays that onDraw builds from the shared deltaIncrement and deltaDecrement fields.
 * Ray length and center are filled in by the first layout unless set earlier, and the light
 * sequence reads the length when it starts.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class McRatingItemView extends RelativeLayout {
    private ImageView progressImage;
    private ImageView backgroundImage;

    private int backgroundRes;
    private int progressRes;
    private Paint paint;
    private int lightColor = Color.parseColor("#f6c165");
    private int lightWidth = 4;
    private Path lightPath;

    /**
     * Each ray runs from distance deltaIncrement to distance deltaDecrement from the center; the
     * light animation sets both through their setters and resets both to 0 when it ends.
     */
    private int deltaIncrement;
    private int deltaDecrement;

    private boolean drawEnabled = true;

    private AnimatorSet animatorSet;

    private ObjectAnimator progressAnimator;

    /**
     * Ray center and ray length in pixels; all three stay 0 until onLayout fills them, unless the
     * setters are called first.
     */
    private int centerX;
    private int centerY;
    private int lightLength;

    /**
     * Milliseconds for the fill animation, and the total that the light sequence's main stages are
     * cut from as fractions.
     */
    private long duration = 1000;

    /**
     * Target of the latest fill animation, kept so the cancel listener can jump straight to it.
     */
    private int animProgress;


    public McRatingItemView(Context context) {
        super(context);
        initView();
    }

    public McRatingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public McRatingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Rays are stroked with round caps in the light color and width; setLightColor and
        // setLightWidth update this paint directly.
        paint = new Paint();
        paint.setColor(lightColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lightWidth);

        backgroundImage = new ImageView(getContext());
        progressImage = new ImageView(getContext());

        // The background is added first, so the progress image is drawn on top of it.
        addView(backgroundImage);
        addView(progressImage);
    }

    public void setImageResources(@DrawableRes int progressRes,
                                  @DrawableRes int backgroundRes) {
        this.progressRes = progressRes;
        this.backgroundRes = backgroundRes;

        progressImage.setImageResource(progressRes);
        backgroundImage.setImageResource(backgroundRes);
    }


    public void resetProgress() {
        setProgress(0);
    }


    /**
     * Out-of-range values return null and change nothing. The first call wraps the current
     * drawable in a left-anchored ClipDrawable; later calls find that wrapper and only change its
     * level. setImageResources replaces the drawable, so the next call wraps again. Levels run 0
     * to 10000, so progress 30 gives level 3000 and shows the left 30% of the image.
     */
    private ClipDrawable applyClipLevel(@IntRange(from = 0, to = 100) int progress) {
        ClipDrawable clipDrawable = null;
        if (progress < 0 || progress > 100) {
            return null;
        }

        Drawable drawable = progressImage.getDrawable();
        if (drawable instanceof ClipDrawable) {
            clipDrawable = (ClipDrawable) drawable;
            clipDrawable.setLevel(progress * 100);
        } else {
            clipDrawable = new ClipDrawable(drawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);
            clipDrawable.setLevel(progress * 100);
            progressImage.setImageDrawable(clipDrawable);
        }
        return clipDrawable;
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        // Both images are made visible even when the value is out of range and no clip is applied.
        backgroundImage.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.VISIBLE);
        applyClipLevel(progress);
    }


    public void startProgressAnimation(@IntRange(from = 0, to = 100) int progress, long delay) {
        this.animProgress = progress;
        // The property name "progress" makes the animator call setProgress on each frame, so every
        // step goes through the same clipping.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", animProgress).setDuration(duration);
        // A cancelled fill jumps to its target instead of staying part-filled.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setProgress(animProgress);
            }
        });
        progressAnimator.setStartDelay(delay);
        progressAnimator.start();
    }

    /**
     * Cancelling runs the listeners. The fill animation jumps to its target. The light sequence gets its
     * end callback after cancel, so it resets the rays and applies its target progress.
     */
    public void cancelAnimations() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // clearAnimation stops only view Animations, not the animators cancelled above.
        progressImage.clearAnimation();
        backgroundImage.clearAnimation();
        this.clearAnimation();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void playLightAnimation(@IntRange(from = 0, to = 100) final int progress, long delay) {
        // The jump to full fill lasts 1 ms, and the foreground overshoots to 1.1x, then shrinks to
        // 0.5x before returning to 1x.
        final int dProgress = 1;
        final float deltaScaleX = 1.1f;
        final float dscale = 0.5f;
        ObjectAnimator setProgressAnim = ObjectAnimator.ofInt(this, "progress", 100).setDuration(dProgress);
        ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(progressImage, "alpha", 1, 0).setDuration(10);

        ObjectAnimator scaleXOutAnim = ObjectAnimator.ofFloat(backgroundImage, "scaleX", 1, 0);
        ObjectAnimator scaleYOutAnim = ObjectAnimator.ofFloat(backgroundImage, "scaleY", 1, 0);

        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(progressImage, "alpha", 0, 1).setDuration(10);
        ObjectAnimator scaleXInAnim = ObjectAnimator.ofFloat(progressImage, "scaleX", 0, deltaScaleX);
        ObjectAnimator scaleYinAnim = ObjectAnimator.ofFloat(progressImage, "scaleY", 0, deltaScaleX);

        ObjectAnimator scaleXinAnim2 = ObjectAnimator.ofFloat(progressImage, "scaleX", deltaScaleX, dscale);
        ObjectAnimator scaleYinAnim2 = ObjectAnimator.ofFloat(progressImage, "scaleY", deltaScaleX, dscale);

        // lightLength is read here, when the animators are built; if it is still 0, the rays
        // animate from 0 to 0 and onDraw draws nothing.
        ObjectAnimator decrementAnim = ObjectAnimator.ofInt(this, "deltaDecrement", 0, lightLength);
        ObjectAnimator scaleXoutAnim2 = ObjectAnimator.ofFloat(progressImage, "scaleX", dscale, 1);
        ObjectAnimator scaleYoutAnim2 = ObjectAnimator.ofFloat(progressImage, "scaleY", dscale, 1);
        ObjectAnimator incrementAnim = ObjectAnimator.ofInt(this, "deltaIncrement", 0, lightLength);

        ObjectAnimator backgroundXinAnim = ObjectAnimator.ofFloat(backgroundImage, "scaleX", 0, 1).setDuration(10);
        ObjectAnimator backgroundYInAnim = ObjectAnimator.ofFloat(backgroundImage, "scaleY", 0, 1).setDuration(10);

        // Each stage set overrides its children's durations; with the default 1000 ms, the
        // background shrink and the foreground grow take 250 ms each, ray growth 200 ms and ray
        // retraction 300 ms.
        AnimatorSet sxyOutAnimSet = new AnimatorSet();
        sxyOutAnimSet.setDuration((long) (duration * 0.25));
        sxyOutAnimSet.playTogether(scaleXOutAnim, scaleYOutAnim);

        AnimatorSet sxyinAnimSet = new AnimatorSet();
        sxyinAnimSet.setDuration((long) (duration * 0.25));
        sxyinAnimSet.playTogether(scaleXInAnim, scaleYinAnim);

        AnimatorSet decreaseAnimSet = new AnimatorSet();
        decreaseAnimSet.setDuration((long) (duration * 0.2));
        decreaseAnimSet.playTogether(scaleXinAnim2, scaleYinAnim2, decrementAnim);

        AnimatorSet sxyInAnimSet2 = new AnimatorSet();
        sxyInAnimSet2.setDuration((long) (duration * 0.3));
        sxyInAnimSet2.playTogether(scaleXoutAnim2, scaleYoutAnim2, incrementAnim);

        // No duration is set here, so the background returns to full size over its two 10 ms
        // animators.
        AnimatorSet bxyinAnimSet = new AnimatorSet();
        bxyinAnimSet.playTogether(backgroundXinAnim, backgroundYInAnim);


        // Order: hide the foreground, fill it to 100, shrink the background away, show the
        // foreground and grow it to 1.1x, shrink it to 0.5x while the rays grow outward from the
        // center, grow it back to 1x while the rays' inner ends move out to meet the outer ends,
        // and finally restore the background.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alphaAnim1, setProgressAnim, sxyOutAnimSet, alphaAnim2,
                sxyinAnimSet, decreaseAnimSet, sxyInAnimSet2, bxyinAnimSet);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Zeroing both deltas collapses every ray onto the center, and the item ends at
                // the requested progress rather than the 100 used during the sequence.
                setDeltaDecrement(0);
                setDeltaIncrement(0);
                setProgress(progress);
            }
        });
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }


    /**
     * A RelativeLayout skips onDraw by default; clearing the will-not-draw flag is what lets the
     * rays appear.
     */
    private void enableDraw() {
        this.drawEnabled = true;
        setWillNotDraw(false);
    }

    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        paint.setColor(lightColor);
    }

    public void setLightWidth(int lightWidth) {
        this.lightWidth = lightWidth;
        paint.setStrokeWidth(lightWidth);
    }

    /**
     * A nonzero length set before the first layout stops onLayout from also setting the center,
     * which then stays at (0, 0) unless setCenterX and setCenterY are called.
     */
    public void setLightLength(int lightLength) {
        this.lightLength = lightLength;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Defaults apply only while lightLength is 0: a 100 x 60 view gets length 40 and center
        // (50, 30). Later layouts keep these values even if the size changes.
        if (this.lightLength == 0) {
            this.lightLength = (int) ((r - l) * 0.4);
            this.centerX = (r - l) / 2;
            this.centerY = (b - t) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!drawEnabled) {
            return;
        }
        if (this.lightLength == 0) {
            return;
        }
        this.lightPath = new Path();

        // When both ends sit at the full length, as at the end of the retraction stage, every ray
        // has zero length and nothing is drawn.
        if (lightLength == deltaIncrement && lightLength == deltaDecrement) {
            return;
        }
        // five rays, evenly spaced around the center
        double rotation = Math.PI * 2 / 5;
        // Rays point at 18°, 90°, 162°, 234° and 306°; with y growing downward, 90° points
        // straight down. For deltaIncrement 10 and deltaDecrement 40, the 90° ray runs from
        // (centerX, centerY + 10) to (centerX, centerY + 40).
        double start = Math.PI / 10;
        this.lightPath.moveTo(this.centerX + (float) (deltaIncrement * Math.cos(start)),
                this.centerY + (float) (deltaIncrement * Math.sin(start)));
        this.lightPath.lineTo(this.centerX + (float) (deltaDecrement * Math.cos(start)),
                this.centerY + (float) (deltaDecrement * Math.sin(start)));
        for (int i = 1; i <= 4; i++) {
            start += rotation;
            this.lightPath.moveTo(this.centerX + (float) (deltaIncrement * Math.cos(start)),
                    this.centerY + (float) (deltaIncrement * Math.sin(start)));
            this.lightPath.lineTo(this.centerX + (float) (deltaDecrement * Math.cos(start)),
                    this.centerY + (float) (deltaDecrement * Math.sin(start)));
        }
        canvas.drawPath(this.lightPath, paint);
    }

    /**
     * Called through the "deltaIncrement" property animator in playLightAnimation; each call turns
     * drawing on and redraws.
     */
    @SuppressWarnings("unused")
    public void setDeltaIncrement(int deltaIncrement) {
        enableDraw();
        this.deltaIncrement = deltaIncrement;
        invalidate();
    }

    @SuppressWarnings("unused")
    public void setDeltaDecrement(int deltaDecrement) {
        enableDraw();
        this.deltaDecrement = deltaDecrement;
        invalidate();
    }
}
