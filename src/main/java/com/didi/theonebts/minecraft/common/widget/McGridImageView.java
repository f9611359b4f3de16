/*
 * Lays out images as a grid of square cells, three per row. setImages rebuilds every child from
 * the list through the GridImageAdapter. onMeasure sizes the cells from the available width, and
 * onLayout puts child i at column i % 3, row i / 3. The view hides itself when there is no list,
 * no adapter or no images, so setAdapter must be called before setImages.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：每行 COLUMNS 张正方形图，格间距 gap；图片由 GridImageAdapter 显示。
 */
public class McGridImageView<T> extends ViewGroup {

    private static final int COLUMNS = 3;

    private final int gap;
    private GridImageAdapter<T> adapter;
    private final List<T> images = new ArrayList<>();

    public McGridImageView(Context context) {
        this(context, null);
    }

    public McGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (context.getResources().getDisplayMetrics().density * 4);
    }

    public void setAdapter(GridImageAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * 显示 list 里的图；startPosition 为第一张图在列表中的下标。
     */
    public void setImages(List<T> list, int startPosition) {
        // Old children and images are dropped on every call, so this replaces rather than appends.
        removeAllViews();
        images.clear();
        if (list == null || adapter == null) {
            setVisibility(GONE);
            return;
        }
        images.addAll(list);
        setVisibility(images.isEmpty() ? GONE : VISIBLE);
        // Cells start at startPosition. position keeps the list index, which the adapter callbacks
        // receive along with the full list.
        for (int i = startPosition; i < images.size(); i++) {
            // Copied per pass so each click listener reports its own index.
            final int position = i;
            final ImageView imageView = adapter.createImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageClick(getContext(), imageView, position, images);
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return adapter.onImageLongClick(getContext(), imageView, position, images);
                }
            });
            addView(imageView);
            adapter.displayImage(getContext(), position, imageView, images.get(position), images);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        // Example: width 300 with no padding and a gap of 12 (4 dp at density 3) gives cells of
        // (300 - 24) / 3 = 92.
        int cell = Math.max(0, (inner - gap * (COLUMNS - 1)) / COLUMNS);
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up. Example: 4 images give 2 rows, so the height is 2 * 92 + 12 plus the
        // vertical padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The cell size is read back from the measured child, so layout depends on onMeasure
            // having run first.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
