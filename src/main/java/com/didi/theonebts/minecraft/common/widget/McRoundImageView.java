/*
 * Clips an ImageView's drawing to a rounded rectangle inside its padding. onLayout stores the
 * padded bounds, and onDraw clips the canvas to a round rect with those bounds and the stored
 * corner radii before the image is drawn; nothing is clipped before the first layout. Every
 * constructor sets both radii to 4 dp, replacing the 5-pixel field defaults.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class McRoundImageView extends ImageView {


    private RectF rectF = null;

    private int r_x = 5;

    private int r_y = 5;

    public McRoundImageView(Context context) {
        super(context);
        convertRadius2Pixel();
    }

    public McRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        convertRadius2Pixel();
    }

    public McRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        convertRadius2Pixel();
    }

    /**
     * applyDimension turns 4 dp into pixels, so 12 at density 3, and the cast drops any fraction.
     */
    private void convertRadius2Pixel() {
        r_x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        r_y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These are right and bottom coordinates, not sizes: a view 100 wide with padding 10 on
        // each side gives left 10 and right 90.
        int width = getMeasuredWidth() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingBottom();
        rectF = new RectF(getPaddingLeft(), getPaddingTop(),
                width, height);
    }

    public int getRoundRectRadiusX() {
        return r_x;
    }

    /**
     * The radius setters do not redraw, so a new value shows on the next draw.
     */
    public void setRoundRectRadiusX(int radius) {
        r_x = radius;
    }

    public int getRoundRectRadiusY() {
        return r_y;
    }

    public void setRoundRectRadiusY(int radius) {
        r_y = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != rectF) {
            Path p = new Path();
            p.addRoundRect(rectF, r_x, r_y,
                    Path.Direction.CW);
            // The clip is set before super.onDraw so that the image itself is cut to the rounded
            // shape.
            canvas.clipPath(p);
        }
        super.onDraw(canvas);
    }

}
