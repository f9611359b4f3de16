/*
 * Grid that measures itself tall enough to lay out every row. Once enableDividers has set its
 * flag, dispatchDraw draws light-gray lines between cells on top of the children. The column count
 * is worked out again on each draw from the first child's width, so cells are assumed to be equal
 * in width; for example, a 1080 px grid with 360 px children gives 3 columns.
 */
package com.didi.theonebts.business.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.didi.carmate.home.R;

public class BtsHomeDriverServiceGridView extends GridView {
    private boolean dividersEnabled;

    public BtsHomeDriverServiceGridView(Context context) {
        super(context);
    }

    public BtsHomeDriverServiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsHomeDriverServiceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableDividers() {
        this.dividersEnabled = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec of Integer.MAX_VALUE >> 2 lets the grid report the full height of all
        // its rows. The shift keeps the size inside the bits a MeasureSpec has left beside its two
        // mode bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec
                .makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.dividersEnabled) {
            View view = this.getChildAt(0);
            // The column count comes from the first child's width, so nothing is drawn until at
            // least one laid-out child with a nonzero width exists.
            if (view == null || view.getWidth() == 0) {
                return;
            }
            int col = getWidth() / view.getWidth();
            int childCount = this.getChildCount();

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.bts_cm_e5e5e5));
            for (int i = 0; i < childCount; i++) {
                view = this.getChildAt(i);
                // A cell that ends a row gets only a bottom line, a cell in an incomplete last row
                // gets only a right line, and every other cell gets both. With 5 children and 3
                // columns, children 0 and 1 get both, child 2 gets a bottom line, and children 3
                // and 4 get right lines. When the last row is full, the threshold equals
                // childCount, so that row keeps its bottom lines.
                if ((i + 1) % col == 0) {
                    canvas.drawLine(view.getLeft(), view.getBottom(),
                            view.getRight(), view.getBottom(), paint);
                } else if ((i + 1) > (childCount - (childCount % col))) {
                    canvas.drawLine(view.getRight(), view.getTop(),
                            view.getRight(), view.getBottom(), paint);
                } else {
                    canvas.drawLine(view.getRight(), view.getTop(),
                            view.getRight(), view.getBottom(), paint);
                    canvas.drawLine(view.getLeft(), view.getBottom(),
                            view.getRight(), view.getBottom(), paint);
                }
            }
            // For each empty cell of an incomplete last row, draws a vertical line at the last
            // child's right edge plus j child widths. With 5 children and 3 columns, this loop
            // runs once.
            if (childCount % col != 0) {
                for (int j = 0; j < (col - childCount % col); j++) {
                    View lastView = this.getChildAt(childCount - 1);
                    canvas.drawLine(lastView.getRight() + lastView.getWidth()
                                    * j, lastView.getTop(),
                            lastView.getRight() + lastView.getWidth()
                                    * j, lastView.getBottom(), paint);
                }
            }
        }
    }
}
