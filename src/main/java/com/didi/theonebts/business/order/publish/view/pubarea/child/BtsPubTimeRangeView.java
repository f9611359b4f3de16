/*
 * Two-slot time-range row: children sit side by side with an iconSize gap between them, and an
 * arrow icon is drawn centered in that gap. Measuring gives each child half of the width left
 * after the icon. The row's height comes from its first child, so at least one child must be
 * present. As a container it accepts every TextView, filling it through PubAreaHelper.bindText and
 * clearing its text on reset.
 */
package com.didi.theonebts.business.order.publish.view.pubarea.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.publish.R;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaContainer;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaHelper;

/**
 * 接送时间
 */

public class BtsPubTimeRangeView extends ViewGroup
        implements PubAreaContainer {

    /**
     * Pixel size of the arrow, also used as the gap between children.
     */
    int iconSize;
    Drawable arrowDrawable;
    Rect     drawBounds;


    public BtsPubTimeRangeView(Context context) {
        this(context, null);
    }

    public BtsPubTimeRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; this is what allows the arrow to be drawn.
        setWillNotDraw(false);
        arrowDrawable = getResources().getDrawable(
                R.drawable.bts_cm_route_arrow_n);
        drawBounds = new Rect();
        iconSize = getResources().getDimensionPixelSize(
                R.dimen.bts_publish_time_range_icon_size);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: width 300 and iconSize 24 give each child (300 - 24 + 1) / 2 = 138 px exactly.
        // A height spec of 0 means unspecified.
        int spec = MeasureSpec.makeMeasureSpec((
                MeasureSpec.getSize(widthMeasureSpec) - iconSize + 1) / 2, MeasureSpec.EXACTLY);

        for (int pn = 0, pc = getChildCount(); pn < pc; ++pn) {
            View v = getChildAt(pn);
            measureChild(v, spec, 0);
        }
        setMeasuredDimension(widthMeasureSpec,
                resolveSize(getChildAt(0).getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        // Example: width 300, no padding, two children, iconSize 24 give a step of 138, placing
        // the children at 0–138 and 162–300.
        int left = 0;
        int pn, pc;
        if ((pc = getChildCount()) > 0) {
            // Each child gets an equal share of the padded width left after the icons, and
            // consecutive children are separated by iconSize.
            int step = (r - l - getPaddingLeft() - getPaddingRight() - iconSize * (pc - 1)) / pc;
            for (pn = 0; pn < pc; ++pn) {
                View v = getChildAt(pn);
                v.layout(left, 0, left + step, height);
                left += step + iconSize;
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the icon in the padded area; drawBounds is reused across draws.
        int l = (getWidth() - getPaddingLeft() - getPaddingRight() - iconSize) / 2;
        int t = (getHeight() - getPaddingTop() - getPaddingBottom() - iconSize) / 2;
        // Draws only when the canvas clip is non-empty.
        if (canvas.getClipBounds(drawBounds)) {
            drawBounds.set(l, t, l + iconSize, t + iconSize);
            arrowDrawable.setBounds(drawBounds);
            arrowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean acceptsView(View v) {
        return v instanceof TextView;
    }

    @Override
    public void bindView(PubAreaData data, View v) {
        if (v instanceof TextView) {
            PubAreaHelper.bindText(data, (TextView) v);
        }
    }

    @Override
    public void resetView(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setText("");
        }
    }

}
