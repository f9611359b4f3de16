/*
 * Grid layout for the light adapter views that places children in rows of a fixed number of
 * columns. onMeasure measures every visible child at its natural size, keeps the largest width and
 * height, and derives the horizontal gap from the spare width. onLayout then splits the laid-out
 * bounds into equal cells and re-measures each child to fill its cell exactly. The gap and the
 * largest child sizes are held in fields, so onLayout depends on a measure pass having run first.
 */
package com.didi.carmate.common.widget.lightadapterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.ResIds;

public class BtsLightGridView extends BtsBaseLightView {
    /**
     * The largest child sizes are kept across measure passes and are never reset, so they can only
     * grow.
     */
    private int maxChildWidth;
    private int maxChildHeight;
    private int horizontalGap;
    /**
     * columnNum is used as a divisor, so it must never be zero.
     */
    private int columnNum;
    private int verticalGap;

    public BtsLightGridView(Context context) {
        this(context, null);
    }

    public BtsLightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResIds.Styleable.BtsLightWidgetAttrs);
        // Defaults are 3 columns and a 10 px vertical gap when the attributes are absent.
        columnNum = ta.getInteger(ResIds.Styleable.BtsLightWidgetAttrs_column_num, 3);
        verticalGap = ta.getDimensionPixelSize(ResIds.Styleable.BtsLightWidgetAttrs_vertical_gap, 10);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int num = getChildCount();

        // This is ceiling division: 7 children in 3 columns give 3 rows.
        int rowNum = (num % columnNum) == 0 ? (num / columnNum) : (1 + (num / columnNum));

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED lets each child report its natural size; the parent's size is passed only as
        // a hint.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.UNSPECIFIED);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < num; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                maxChildWidth = Math.max(maxChildWidth, childView.getMeasuredWidth());
                maxChildHeight = Math.max(maxChildHeight, childView.getMeasuredHeight());
            }
        }
        // cal gap
        if (columnNum == 1) {
            horizontalGap = 0;
        } else {
            // The spare width is shared between the column gaps. With maxWidth 300, children 80
            // wide and 3 columns, the gap is (300 - 240) / 2 = 30.
            horizontalGap = (maxWidth - (maxChildWidth * columnNum)) / (columnNum - 1);
        }

        int childWidth = maxChildWidth;
        // One vertical gap is reserved for every row, the last row included.
        int childHeight = (maxChildHeight + verticalGap) * rowNum;
        childWidth = resolveSize(childWidth, widthMeasureSpec);
        childHeight = resolveSize(childHeight, heightMeasureSpec);
        setMeasuredDimension(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int num = getChildCount();
        int h = b - t;
        int w = r - l;
        int rowNum;
        if (num % columnNum == 0) {
            rowNum = num / columnNum;
        } else {
            rowNum = num / columnNum + 1;
        }
        // This early return also avoids dividing by a row count of zero in the cell height.
        if (num == 0) {
            return;
        }

        // Cell width comes from the real laid-out width. Width 300 with a gap of 30 and 3 columns
        // gives (300 - 60) / 3 = 80.
        int childWidth = (w - horizontalGap * (columnNum - 1)) / columnNum;
        int childHeight = (h - verticalGap * rowNum) / rowNum;
        int top = 0;
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < columnNum; j++) {
                int index = i * columnNum + j;
                View childView = getChildAt(index);
                // A partly filled last row runs past the final child, and getChildAt returns null
                // there, which ends the layout.
                if (childView == null) {
                    return;
                }
                int childLeft = j * childWidth + j * horizontalGap;
                // Each child is re-measured EXACTLY so that it fills its cell, whatever its
                // natural size was.
                childView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
                        , MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                childView.layout(childLeft, top, childLeft + childWidth, top + childHeight);
            }
            top += childHeight + verticalGap;
        }
    }

    /**
     * This only stores the count for the next measure and layout pass and requests a redraw.
     */
    public void setColumnNum(int column) {
        this.columnNum = column;
        invalidate();
    }
}
