/*
 * Lays out its children in a square frame. onMeasure picks one side length from the parent's
 * constraints, stores it in the two protected fields and measures the children against that size
 * on both axes. Every branch leaves width and height equal.
 */
package com.didi.theonebts.imagestudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixWidthFrameLayout extends FrameLayout {

    protected int           measuredWidth;
    protected int           measuredHeight;

    public FixWidthFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Side selection: both EXACTLY at 300 by 200 gives 300, the larger one; only width EXACTLY
        // at 300 gives 300; only height EXACTLY at 200 gives 200; neither exact copies the width
        // size, so an UNSPECIFIED width of 0 yields 0 by 0.
        if (widthSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.EXACTLY) {
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                if (widthSpecSize > heightSpecSize) {
                    heightSpecSize = widthSpecSize / 1;
                } else
                    widthSpecSize = heightSpecSize / 1;
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                heightSpecSize = widthSpecSize;
            } else {
                widthSpecSize = heightSpecSize;
            }
        } else {
            heightSpecSize = widthSpecSize;
        }
        // Both sizes are equal by this point, so passing height first and width second still gives
        // a square.
        setMeasuredDimension(heightSpecSize, widthSpecSize);
        // Subclasses can read the square's side from these fields once measuring is done.
        measuredWidth = heightSpecSize;
        measuredHeight = widthSpecSize;
        // Each child gets an EXACTLY spec of the side length on both axes, combined with its own
        // layout params; measureChildren skips GONE children.
        measureChildren(MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY));
    }

}
