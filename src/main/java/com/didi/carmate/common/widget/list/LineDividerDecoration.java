/*
 * Draws a divider of height pixels under every row except the adapter's last, in two matched
 * steps: getItemOffsets reserves the gap below the row, and onDraw paints into that gap between
 * the list's left and right padding.
 */
package com.didi.carmate.common.widget.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的分割线：除最后一项外，每项下方画一条 height 像素高的浅灰色线。
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public LineDividerDecoration(int height) {
        this.height = height;
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap and 4 gets none; an empty or missing adapter
        // gives no gap at all.
        if (parent.getAdapter() != null && position < parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (parent.getAdapter() == null || position >= parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            // The rect runs from the child's bottom for height pixels, which is exactly the space
            // reserved below it.
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
