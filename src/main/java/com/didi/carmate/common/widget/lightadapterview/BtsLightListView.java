/*
 * Vertical list layout for the light adapter views. It stacks the visible children top to bottom,
 * each at full width, with a fixed gap between them. onMeasure adds up the children's natural
 * heights plus the gaps. onLayout re-measures each child at the laid-out width, keeps its measured
 * height, and places it below the one before. Children marked GONE get no space in either pass.
 */
package com.didi.carmate.common.widget.lightadapterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.ResIds;

public class BtsLightListView extends BtsBaseLightView {
    private int verticalGap;

    public BtsLightListView(Context context) {
        this(context, null);
    }

    public BtsLightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResIds.Styleable.BtsLightWidgetAttrs);
        // The default gap between items is 20 px.
        verticalGap = ta.getDimensionPixelSize(ResIds.Styleable.BtsLightWidgetAttrs_vertical_gap, 20);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int num = getChildCount();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured at their natural size, with the parent's size passed only as a
        // hint.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.UNSPECIFIED);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);

        int childrenHeight = 0;

        for (int i = 0; i < num; i++) {
            View childView = getChildAt(i);
            if (childView == null || childView.getVisibility() == View.GONE) {
                continue;
            }
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            childrenHeight += childView.getMeasuredHeight() + verticalGap;
        }
        childrenHeight -= verticalGap;

        // The list always asks for the full available width, whatever width the children need.
        int childWidth = maxWidth;
        int childHeight = childrenHeight;
        childWidth = resolveSize(childWidth, widthMeasureSpec);
        childHeight = resolveSize(childHeight, heightMeasureSpec);
        setMeasuredDimension(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int num = getChildCount();
        int w = r - l;
        if (num == 0) {
            return;
        }
        int top = 0;
        for (int i = 0; i < num; i++) {
            View childView = getChildAt(i);
            // A null child ends the layout at once, while a GONE child is skipped and the loop
            // goes on.
            if (childView == null) {
                return;
            }
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int h = childView.getMeasuredHeight();
            // The width is forced to the list's width, and the height from onMeasure is kept.
            childView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            childView.layout(0, top, 0 + w, top + h);
            top += h + verticalGap;
        }
    }
}
