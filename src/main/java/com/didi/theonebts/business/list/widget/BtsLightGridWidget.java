/*
 * Lays out children in a grid with a fixed number of columns, giving every cell the same width and
 * height and separating cells by one gap value in both directions. The column count and gap come
 * from styled attributes at construction. Views come from a LightGridAdapter subclass that builds
 * one view per index; the widget neither caches nor recycles them, and refreshViews rebuilds the
 * whole set. Click listeners are bound to the existing children by index, so they have to be set
 * after the views are added.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.list.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻量级的适配控件
 * 外部提供adapter,这里不管消息的来源以及子view的复用
 */
public class BtsLightGridWidget extends ViewGroup {
    private int columnNum;

    private int horizontalGap;

    private int verticalGap;

    private LightGridAdapter adapter;

    public BtsLightGridWidget(Context context) {
        this(context, null);
    }

    public BtsLightGridWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray tl = context.obtainStyledAttributes(attrs, R.styleable.BtsNumDivideLinearAttrs);
        // The defaults are 3 columns and a 20px gap, and the vertical gap always copies the
        // horizontal one.
        columnNum = tl.getInteger(R.styleable.BtsNumDivideLinearAttrs_column_num, 3);
        horizontalGap = tl.getDimensionPixelSize(R.styleable.BtsNumDivideLinearAttrs_horizontal_gap, 20);
        verticalGap = horizontalGap;
        tl.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childNum = getChildCount();
        // The row count is the child count divided by the number of columns, rounded up. For
        // example, 7 children in 3 columns give 7/3 = 2 with remainder 1, so 3 rows. GONE children
        // still count here.
        final int childRealNum = childNum % columnNum == 0 ? childNum / columnNum : childNum / columnNum + 1;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            //行自成一体
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            //列由自己决定
        }

        // Children are measured without limits, so each reports its preferred size; the parent's
        // size is passed along only as a hint.
        int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);

        int widthSize = 0;
        int heightSize = 0;

        for (int i = 0; i < childNum; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
                widthSize = Math.max(widthSize, child.getMeasuredWidth());
                heightSize = Math.max(heightSize, child.getMeasuredHeight());
            }
        }

        // Height is the number of rows times (tallest child plus gap): with 3 rows, a 40px tallest
        // child and a 20px gap, that is 3 * 60 = 180. Width is just the widest child, and
        // resolveSize then fits both values to the parent's spec.
        heightSize = childRealNum * (heightSize + verticalGap);

        setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(heightSize, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childNum = getChildCount();
        int containerHeight = b - t;
        int containerWeight = r - l;

        final int childRealNum = childNum % columnNum == 0 ? childNum / columnNum : childNum / columnNum + 1;

        int topPos = 0;

        if (childNum == 0) {
            return;
        }

        // Cells share the width left after the column gaps and the height left after one gap per
        // row. For example, 300px wide with a 20px gap and 3 columns gives (300 - 40) / 3 = 86;
        // 180px high with 3 rows gives (180 - 60) / 3 = 40.
        int childWidth = (containerWeight - horizontalGap * (columnNum - 1)) / columnNum;
        int childHeight = (containerHeight - verticalGap * childRealNum) / childRealNum;

        for (int lineIndex = 0; lineIndex < childRealNum; lineIndex++) {
            for (int index = 0; index < columnNum; index++) {
                View child = getChildAt(lineIndex * columnNum + index);
                // In a partly filled final row, getChildAt returns null past the last child, and
                // layout ends there.
                if (child == null) {
                    return;
                }
                // Each column starts one cell width plus one gap after the previous one; column 2
                // with 86px cells and 20px gaps starts at 212.
                int left = index * childWidth + horizontalGap * index;
                // A child whose measured size differs from the cell is remeasured to exactly the
                // cell size so that it fills the cell.
                if (childWidth != child.getMeasuredWidth() || childHeight != child.getMeasuredHeight()) {
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                }

                child.layout(left, topPos, left + childWidth, topPos + childHeight);
            }

            topPos += childHeight + verticalGap;
        }
    }

    public static abstract class LightGridAdapter<E> {
        protected List<E> items = new ArrayList<E>();

        protected BtsLightGridWidget gridWidget;

        public LightGridAdapter(BtsLightGridWidget gridWidget) {
            this.gridWidget = gridWidget;
        }

        public LightGridAdapter(BtsLightGridWidget gridWidget, List<E> items) {
            this.gridWidget = gridWidget;
            this.items = items;
        }

        public List<E> getItems() {
            return items;
        }

        public void setItems(List<E> items) {
            this.items = items;
        }

        protected abstract View getView(int viewIndex);

        protected abstract int getCount();

        /**
         * Clears the widget and re-adds one freshly built view for each index below getCount.
         * Click listeners set earlier belong to the removed views and have to be set again.
         */
        public void refreshViews() {
            gridWidget.removeAllViews();
            int count = getCount();
            for (int i = 0; i < count; i++) {
                gridWidget.addView(getView(i));
            }
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int index);
    }

    public LightGridAdapter getLightGridAdatper() {
        return adapter;
    }

    public void setLightGridAdapter(LightGridAdapter adapter) {
        // Appends each adapter view after any children already present, without clearing them
        // first.
        this.adapter = adapter;
        final int count = this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(this.adapter.getView(i));
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (adapter == null) {
            return;
        }

        // Binds child i to position i for each adapter index, so the adapter's views must already
        // be added. The position is copied into a final local so the listener can use it.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }
}
