/*
 * Ring progress view holding an int from 0 to 100. setProgress clamps the value and redraws.
 * setProgressAnimated runs a ValueAnimator whose frames call setProgress. onDraw draws a full gray
 * track, then the progress arc on top.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度(0~100)：灰色底环上画已完成的弧，可按动画走到目标值。
 */
public class McCircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private ValueAnimator animator;

    public McCircleProgressBar(Context context) {
        this(context, null);
    }

    public McCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use a 4 dp stroke, so they overlap exactly.
        float stroke = context.getResources().getDisplayMetrics().density * 4;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFF3B80FF);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps the value: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * 在 duration 毫秒内从 0 走到 target；listener 收到每一帧的整数值。
     */
    public void setProgressAnimated(int target, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        // Cancels any running animation so only one animator drives progress.
        if (animator != null) {
            animator.cancel();
        }
        // Always starts from 0, not from the current progress, and the target is clamped.
        animator = ValueAnimator.ofInt(0, Math.max(0, Math.min(100, target)));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            // Added after the internal listener, so on each frame the caller sees the value after
            // setProgress has applied it.
            animator.addUpdateListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke width so the ring's outer edge stays inside the view.
        float half = trackPaint.getStrokeWidth() / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees (the top) and sweeps clockwise. Example: progress 25
        // sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
    }
}
