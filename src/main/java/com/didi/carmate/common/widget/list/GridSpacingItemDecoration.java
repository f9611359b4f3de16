package com.didi.carmate.common.widget.list;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Splits spacing across spanCount columns so that every column ends up the same width. spanCount
 * must be non-zero.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spanCount;
	private boolean includeEdge;
	private int spacing;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Adapter order fills rows left to right, so position modulo spanCount gives the column.
		int column = position % spanCount; // item column

		if (includeEdge) {
			// Multiplying before dividing limits integer truncation. With spanCount 3 and spacing
			// 30: lefts 30/20/10, rights 10/20/30, so every gap, edges included, is 30.
			outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
			outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

			if(position < spanCount){ // top edge
				outRect.top = spacing;
			}
			outRect.bottom = spacing; // item bottom
		} else {
			// With the same numbers: lefts 0/10/20, rights 20/10/0. Inner gaps are 30 and the
			// outer edges get nothing.
			outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
			outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
			if (position >= spanCount) {
				outRect.top = spacing; // item top
			}
		}
	}
}
