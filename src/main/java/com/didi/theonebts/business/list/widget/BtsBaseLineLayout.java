/*
 * Lays out its children in one row from left to right and rests the non-text children on a
 * baseline shared with the direct TextView children. onMeasure measures every child and sizes the
 * row as the sum of the visible widths plus horizontal padding. onLayout then makes two passes
 * over the visible children. The first pass finds the highest TextView baseline. The second places
 * each child from the left padding: TextViews at the top padding, and all other children with
 * their bottom on that baseline.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.hotpatch.Hack;

public class BtsBaseLineLayout extends ViewGroup {
    public BtsBaseLineLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsBaseLineLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public BtsBaseLineLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        // The measure specs are used only to measure the children; the final size below is set
        // from the children alone.
        int n = getChildCount();
        // Height starts at the vertical padding, and a taller visible child replaces it rather
        // than adding to it. With 4 px top and 4 px bottom padding and children 20 and 30 px tall,
        // the height is 30.
        int m = getPaddingBottom() + getPaddingTop();
        int i = getPaddingLeft();
        int j = getPaddingRight() + i;
        for (int k = 0; ; k++) {
            if (k >= n) {
                setMeasuredDimension(j, m);
                return;
            }
            View localView = getChildAt(k);
            // GONE children are measured too, but only visible ones add width or height.
            measureChild(localView, paramInt1, paramInt2);
            if (localView.getVisibility() != View.GONE) {
                m = Math.max(m, localView.getMeasuredHeight());
                j += localView.getMeasuredWidth();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int childL, childT = getPaddingTop();
        // Half of Integer.MAX_VALUE marks "no TextView seen", so a later Math.min with any real
        // baseline replaces it.
        int baselineY = Integer.MAX_VALUE >> 1;
        childL = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            if (childView instanceof TextView) {
                // The baseline is counted from the top padding because TextViews are placed there.
                // With 2 px padding and a baseline of 14, baselineY becomes 16.
                baselineY = Math.min(childT + childView.getBaseline(), baselineY);
            }
        }
        if (baselineY == Integer.MAX_VALUE >> 1) {
            // With no visible TextView, the shared baseline is the bottom of the content area.
            baselineY = getMeasuredHeight() - getPaddingBottom();
        }

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }

            // Every child moves the left edge forward for the next child.
            if (childView instanceof TextView) {
                final int w = childView.getMeasuredWidth();
                final int h = childView.getMeasuredHeight();

                // TextViews keep the top padding and are not moved onto baselineY; only the other
                // children move to meet them.
                int top = childT;
                int left = childL;
                int right = childL + w;

                int bottom = top + h;
                childView.layout(left, top, right, bottom);
                childL += childView.getMeasuredWidth();
            } else if (childView instanceof ViewGroup) {
                int len = ((ViewGroup) childView).getChildCount();
                TextView child = null;
                for (int j = 0; j < len; j++) {
                    View tempView = ((ViewGroup) childView).getChildAt(j);
                    if (tempView instanceof TextView) {
                        child = (TextView) tempView;
                        // The group's bottom is pushed below baselineY by the text paint's
                        // descent. With a descent of 4 and a baselineY of 16, the group's bottom
                        // is at 20.
                        int baseLineDiff = (int) child.getPaint().descent();
                        childView.layout(childL, baselineY - childView.getMeasuredHeight() + baseLineDiff,
                                childL + childView.getMeasuredWidth(), baselineY + baseLineDiff);
                        // Only the first TextView inside this group sets the group's position.
                        break;
                    }
                }
                // The left edge advances even when the group holds no TextView and so was not laid
                // out in this pass.
                childL += childView.getMeasuredWidth();
            } else {
                // Bottom sits on the baseline: a 10 px tall view with baselineY 16 spans 6 to 16.
                childView.layout(childL, baselineY - childView.getMeasuredHeight(), childL + childView.getMeasuredWidth(), baselineY);
                childL += childView.getMeasuredWidth();
            }
        }
    }
}
