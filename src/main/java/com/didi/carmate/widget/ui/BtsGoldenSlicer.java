/*
 * Lays out exactly one child inside its padding, placing it horizontally by a gravity code and
 * vertically at a fraction of the leftover height. onMeasure measures that child with the parent's
 * own specs and grows to fit it, and onLayout reads the child's LayoutParams to position it. The
 * two setters change the child's params in place and request a new layout, which needs the child
 * to carry this class's LayoutParams.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.didi.carmate.widget.WidgetRes;

/**
 * 子元素按照黄金三分的比例进行位置摆放
 */
public class BtsGoldenSlicer extends ViewGroup {

    public BtsGoldenSlicer(Context context) {
        super(context);
    }

    public BtsGoldenSlicer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsGoldenSlicer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontalGravity(int horizontalGravity) {
        // With no child, or with a child holding another params type, this call does nothing.
        final LayoutParams childParam = getChildLayoutParam();
        if (childParam != null) {
            childParam.gravity = horizontalGravity;
            requestLayout();
        }
    }

    public void setVerticalBias(float verticalBias) {
        final LayoutParams childParam = getChildLayoutParam();
        if (childParam != null) {
            childParam.verticalBias = verticalBias;
            requestLayout();
        }
    }

    private LayoutParams getChildLayoutParam() {
        if (getChildCount() > 0) {
            final View childView = getChildAt(0);
            if (childView != null && checkLayoutParams(childView.getLayoutParams())) {
                return (LayoutParams) childView.getLayoutParams();
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (getChildCount() > 1) {
            // A second child is rejected at measure time, not when it is added.
            throw new IllegalStateException("Only can have one child.");
        }
        if (getChildCount() == 0) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        final View childView = getChildAt(0);
        measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        // Takes the larger of the size allowed by the specs and the child's measured size.
        widthSize = Math.max(widthSize, childView.getMeasuredWidth());
        heightSize = Math.max(heightSize, childView.getMeasuredHeight());
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        final View childView = getChildAt(0);
        final int parentViewHeight = getMeasuredHeight();
        final LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
        // Free vertical space inside the padding; for example, a height of 1000 with no padding
        // and a 100 px child leaves 900, and the default bias of 0.33 puts the child's top at
        // (int)(900 * 0.33) = 297.
        final int heightTabSize = parentViewHeight - getPaddingTop() - getPaddingBottom() - childView.getMeasuredHeight();
        final int childTop = getPaddingTop() + (int) (heightTabSize * layoutParams.verticalBias);
        final int childBottom = childTop + childView.getMeasuredHeight();
        int childLeft;
        int childRight;
        switch (layoutParams.gravity) {
            case 3: // 居右
                // Right-aligned; a child wider than the content box has its left edge pinned to
                // the left padding, so it is laid out narrower than it measured.
                childRight = getMeasuredWidth() - getPaddingRight();
                childLeft = childRight - childView.getMeasuredWidth();
                if (childLeft < getPaddingLeft()) {
                    childLeft = getPaddingLeft();
                }
                break;
            case 2: // 居中
                // Centers by splitting the spare width equally: a width of 300, no padding and a
                // 100 px child give 100 on each side, so left is 100 and right is 200.
                final int widthTabSize = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - childView.getMeasuredWidth()) / 2;
                childLeft = getPaddingLeft() + widthTabSize;
                childRight = getMeasuredWidth() - getPaddingRight() - widthTabSize;
                break;
            default: // 居左
                // Left-aligned; the right edge follows the child's measured width unless that
                // would pass the right padding, in which case the child is narrowed to the content
                // box width.
                childLeft = getPaddingLeft();
                childRight = getMeasuredWidth() - getPaddingRight();
                if (childView.getMeasuredWidth() + childLeft < childRight) {
                    childRight = getPaddingLeft() + childView.getMeasuredWidth();
                }
                break;
        }
        childView.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return copyLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    public View keyboardNavigationClusterSearch(View currentCluster, int direction) {
        return null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * 布局方向：2 居中，3 居右，其余居左
         */
        private int gravity;

        /**
         * 布局的垂直偏移值，0-1
         */
        private float verticalBias;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray array = c.obtainStyledAttributes(attrs, WidgetRes.Styleable.BtsGoldenSlicer_Layout);
            // XML defaults are gravity 1, which the layout treats as left, and a vertical bias of
            // 0.33.
            gravity = array.getInt(WidgetRes.Styleable.BtsGoldenSlicer_Layout_bts_gd_layout_gravity, 1);
            verticalBias = array.getFloat(WidgetRes.Styleable.BtsGoldenSlicer_Layout_bts_gd_layout_vertical_bias, 0.33f);
            array.recycle();
        }

        /**
         * Params built in code get gravity 1 but keep the float default bias of 0, so such a child
         * sits at the top padding, unlike one inflated from XML with the 0.33 default.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
            gravity = 1;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            gravity = 1;
        }

    }

}
