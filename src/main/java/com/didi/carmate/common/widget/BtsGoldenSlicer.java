/*
 * Holds at most one child and places it vertically so that one third of the spare height lies
 * above it and two thirds below. Horizontally the child sits at the start, centre or end,
 * according to the gravity in its GoldenLayoutParams, which can come from an XML attribute.
 * Measuring takes the larger of this view's default size and the child's size, and throws if there
 * is more than one child. checkLayoutParams accepts only GoldenLayoutParams, so other params are
 * converted before onLayout casts them. Child margins are carried in the params but are not used
 * in measuring or layout.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.R;
import com.didi.hotpatch.Hack;

/**
 * 场景限定定制ViewGroup
 *
 * 场景限定功能：
 *   1. 竖直方向上，子View上方留出剩余高度的三分之一；
 *   2. 使一个View在居中、居左、居右中显示；
 *   3. onMeasure适应上一条的显示要求，显示最大的尺寸；
 *   4. 它仅仅测量第一个子View，超出数量抛出异常；
 */

public class BtsGoldenSlicer extends ViewGroup {

    public BtsGoldenSlicer(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsGoldenSlicer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsGoldenSlicer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size under AT_MOST and EXACTLY, and the suggested
        // minimum only when UNSPECIFIED.
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // The one-child limit is enforced only here, at measure time, not when a view is added.
        if (getChildCount() > 1) {
            throw new IllegalStateException("Only can have one child.");
        }

        if (getChildCount() == 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
            return;
        }
        View child = getChildAt(0);
        // measureChild subtracts padding but not the child's margins.
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        // The result is never smaller than the child, even if that exceeds an AT_MOST limit.
        setMeasuredDimension(Math.max(measuredWidth, child.getMeasuredWidth()),
                Math.max(measuredHeight, child.getMeasuredHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        GoldenLayoutParams lp = (GoldenLayoutParams) child.getLayoutParams();
        // Example: height 300, no padding and a child 90 tall give (300 - 90) / 3 = 70 above and
        // 140 below. A child taller than the space gives a negative offset, so it starts above the
        // top padding.
        int openSpareH = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()) / 3;
        int childT = openSpareH + getPaddingTop();
        int childB = childT + child.getMeasuredHeight();
        int childL;
        int childR;
        // GRAVITY_DEFAULT and any unknown value take the default branch, even though it is not
        // listed last.
        switch (lp.gravity) {
            case GoldenLayoutParams.GRAVITY_END:
                childR = getMeasuredWidth() - getPaddingRight();
                childL = childR - child.getMeasuredWidth();
                // A child wider than the space is clamped to start at the left padding, so it is
                // laid out narrower than measured.
                if (childL < getPaddingLeft()) {
                    childL = getPaddingLeft();
                }
                break;
            default:
                childL = getPaddingLeft();
                childR = getMeasuredWidth() - getPaddingRight();
                // Left-aligned at the measured width; a wider child is cut to the space inside
                // padding.
                if (childL + child.getMeasuredWidth() < childR) {
                    childR = getPaddingLeft() + child.getMeasuredWidth();
                }
                break;
            case GoldenLayoutParams.GRAVITY_CENTER:
                // Spare width is split evenly: width 200 and a child 100 wide give 50 on each
                // side. With an odd spare, such as width 201, each side gets 50 and the child is
                // laid out 1 px wider than measured.
                int openSpareW = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - child.getMeasuredWidth()) / 2;
                childL = getPaddingLeft() + openSpareW;
                childR = getMeasuredWidth() - getPaddingRight() - openSpareW;
                break;
        }
        child.layout(childL, childT, childR, childB);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them through generateLayoutParams, which
        // the cast in onLayout depends on.
        return p instanceof GoldenLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    protected GoldenLayoutParams createDefaultLayoutParams() {
        return new GoldenLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The static type here selects the LayoutParams constructor, so gravity stays GRAVITY_DEFAULT.
     */
    protected GoldenLayoutParams createLayoutParams(LayoutParams p) {
        return new GoldenLayoutParams(p);
    }

    public GoldenLayoutParams createLayoutParams(AttributeSet attrs) {
        return new GoldenLayoutParams(getContext(), attrs);
    }

    public static class GoldenLayoutParams extends MarginLayoutParams {

        /**
         * Any other value read from XML falls to the start-aligned default branch in onLayout.
         */
        static final int GRAVITY_DEFAULT = 1, GRAVITY_CENTER = 2, GRAVITY_END = 3;

        private int gravity = GRAVITY_DEFAULT;

        public GoldenLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BtsGoldenSlicer_Layout);
            // With the attribute absent, gravity stays at the start-aligned default.
            this.gravity = a.getInt(R.styleable.BtsGoldenSlicer_Layout_bts_gd_layout_gravity, GRAVITY_DEFAULT);
            a.recycle();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public GoldenLayoutParams(int width, int height) {
            super(width, height);
        }

        public GoldenLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public GoldenLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
