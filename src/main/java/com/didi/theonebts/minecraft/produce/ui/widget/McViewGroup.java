/*
 * Places children left to right in one row at the top, with 2px spacing before each child, and
 * stops at the first child that would pass the group's width. That child and every later one are
 * not laid out. Children are measured with no limit, while the group's own size comes from the
 * specs it is given and not from its children.
 */
package com.didi.theonebts.minecraft.produce.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class McViewGroup extends ViewGroup {
    private static final String TAG = "McViewGroup";

    public McViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public McViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McViewGroup(Context context) {
        super(context);
    }

    private static final int SPACING = 2;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec + " >>>heightMeasureSpec = " + heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child takes whatever size it wants.
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "changed = " + changed + " left = " + l + ">>>top = " + t + " >>right = " + r + " >>botom = " + b);
        int count = getChildCount();
        int lineY = 0;
        int lineX = 0;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int measuredWidth = childView.getMeasuredWidth();
            int measuredHeight = childView.getMeasuredHeight();
            // lineX is the right edge of this child; e.g. widths 50 and 60 put them at 2..52 and
            // 54..114.
            lineX += measuredWidth + SPACING;
            // 只排第一行
            lineY = SPACING + measuredHeight;
            Log.d(TAG, "lengthX = " + lineX + ">>>lengthY =" + lineY);
            // r - l is this group's width, matching the parent-relative coordinates passed to
            // child.layout.
            if (lineX > r - l){
                lineX = l+SPACING+measuredWidth;
                break;
            }
            childView.layout(lineX-measuredWidth, lineY-measuredHeight, lineX, lineY);
        }

    }
}
