/*
 * Lays out visible children in a single row, each stretched to the width of the widest child and
 * separated by gapSize pixels. onMeasure first calls measureChildren, which measures every child
 * at its own width and records the widest one in shared fields, then remeasures each visible child
 * at exactly that width. When the row would overflow the available width, measureChildren runs
 * once more with the widest child skipped, so the remaining children set the common width.
 * onLayout places children left to right from the top-left padding.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.ResIds;

public class BtsHorizontalAverageLayout extends ViewGroup {
    /**
     * Written by measureChildren and read by onMeasure; reset at the start of every measure pass.
     */
    private int  maxChildWidth = 0;
    private View widestChild   = null;
    private int gapSize;

    public BtsHorizontalAverageLayout(Context context) {
        this(context, null);
    }

    public BtsHorizontalAverageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsHorizontalAverageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, ResIds.Styleable.BtsHorizontalAverageLayout, defStyleAttr, -1);
        gapSize = a.getDimensionPixelSize(ResIds.Styleable.BtsHorizontalAverageLayout_average_gapSize, 0);
        a.recycle();
    }

    public void setGapSize(int gapSize) {
        this.gapSize = gapSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        maxChildWidth = 0;
        // A null ignoreChild marks the top-level call, which is allowed to retry once.
        int[] sizes = measureChildren(null, widthMeasureSpec, heightMeasureSpec);
        int width = sizes[0];
        int height = sizes[1];

        // Under EXACTLY the given height wins; otherwise the tallest child plus vertical padding
        // from the first measuring pass is used.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        // Second pass: every visible child, the widest one included, gets exactly maxChildWidth.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams childLP = child.getLayoutParams();
            child.measure(
                    MeasureSpec.makeMeasureSpec(maxChildWidth,
                            MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec,
                            getPaddingTop() + getPaddingBottom(),
                            childLP.height));
        }

        setMeasuredDimension(width, height);
    }

    private int[] measureChildren(View ignoreChild, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;
        int height = getPaddingTop() + getPaddingBottom();
        int parentSize = getPaddingLeft() + getPaddingRight();

        final int count = getChildCount();

        // Available content width, clamped at zero when padding exceeds the spec size.
        int largestChildWidth = Math.max(0, widthSize - parentSize);
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != ignoreChild) {
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Each child may take up to the full spec size less horizontal padding, whatever
                // the parent's width mode; margins are not subtracted.
                final int childWidthMeasureSpec = getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                        getPaddingLeft() + getPaddingRight(), lp.width);
                measureChild(child, childWidthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();

                if (childWidth > maxChildWidth) {
                    maxChildWidth = childWidth;
                    widestChild = child;
                }

                height = Math.max(height, child.getMeasuredHeight());
            }
        }

        // count includes GONE children, and padding is not added. E.g. 3 children with the widest
        // at 100 and gapSize 10 give 320; with 300 px available this exceeds the limit and
        // triggers the retry.
        width = maxChildWidth * count + gapSize * (count - 1);
        if (width > largestChildWidth && ignoreChild == null) {
            // too wide: measure again without the widest child
            maxChildWidth = 0;
            // The inner call passes a non-null ignoreChild, so it cannot recurse again; its
            // returned sizes are discarded and only the new maxChildWidth is kept.
            measureChildren(widestChild, widthMeasureSpec, heightMeasureSpec);
            width = parentSize;
        }

        return new int[]{width, height};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();

        // x advances for GONE children too, by their last measured width plus gapSize; child
        // margins are not applied.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += (child.getMeasuredWidth() + gapSize);
        }
    }

    /**
     * MarginLayoutParams is required because measureChildren casts each child's params to it.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
