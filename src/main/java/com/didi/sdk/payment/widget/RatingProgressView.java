/*
 * Draws three filled dots in a row, centered horizontally, and enlarges one of them at a time to
 * give a looping progress animation. The constructors load the paint color and pixel sizes through
 * initResources, which must run before onDraw uses them. Each onDraw call draws the current frame,
 * advances animationStep, and posts invalidateRunnable 300 ms later, which triggers the next
 * onDraw.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.payment.R;

public class RatingProgressView extends View{

    private Paint paint;

    /**
     * Index of the dot drawn at activeRadius in the next frame; it stays within 0 to 2.
     */
    private int animationStep = 0;

    private int activeRadius;

    private int normalRadius;

    private int itemMargin;

    private int itemPadding;

    /**
     * Posted from onDraw; calling invalidate here schedules the next frame.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public RatingProgressView(Context context) {
        super(context);
        initResources(context);
    }

    public RatingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public RatingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * Reads the resource values each time it is called and replaces the Paint.
     */
    public void initResources(Context context){
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.one_payment_progress_circle));
        paint.setAntiAlias(true);
        activeRadius = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_radius_active);
        normalRadius = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_radius_normal);
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_margin);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.one_payment_progress_item_padding);
    }

    /**
     * The dot centers are spaced itemMargin plus one active diameter apart, so even an enlarged
     * dot does not reach its neighbour's spacing. For example, with width 300, itemMargin 10 and
     * activeRadius 8, the centers are at 124, 150 and 176, all at y equal to itemPadding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measureWidth = getMeasuredWidth();
        if (animationStep == 0){
            canvas.drawCircle(measureWidth / 2 - itemMargin - activeRadius * 2, itemPadding, activeRadius, paint);
            canvas.drawCircle(measureWidth / 2, itemPadding, normalRadius, paint);
            canvas.drawCircle(measureWidth / 2 + itemMargin + activeRadius * 2, itemPadding, normalRadius, paint);
        }else if (animationStep == 1){
            canvas.drawCircle(measureWidth / 2 - itemMargin - activeRadius * 2, itemPadding, normalRadius, paint);
            canvas.drawCircle(measureWidth / 2, itemPadding, activeRadius, paint);
            canvas.drawCircle(measureWidth / 2 + itemMargin + activeRadius * 2, itemPadding, normalRadius, paint);
        }else if (animationStep == 2){
            canvas.drawCircle(measureWidth / 2 - itemMargin - activeRadius * 2, itemPadding, normalRadius, paint);
            canvas.drawCircle(measureWidth / 2, itemPadding, normalRadius, paint);
            canvas.drawCircle(measureWidth / 2 + itemMargin + activeRadius * 2, itemPadding, activeRadius, paint);
        }
        // Increments and then wraps the step, so 0, 1 and 2 become 1, 2 and 0.
        animationStep = ++animationStep % 3;
        this.postDelayed(invalidateRunnable, 300);
    }

}
