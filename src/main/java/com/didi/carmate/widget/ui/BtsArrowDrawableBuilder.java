/*
 * Builds a right-pointing chevron drawable whose stroke stretches to fill whatever bounds it is
 * given. Each setter converts its size to pixels at call time (dp through TypedValue) or resolves
 * the colour resource. build hands the current values to a new ArrowDrawable, where width and
 * height serve only as its rounded intrinsic size.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Builds a right-pointing arrow (a ">" stroke). Sizes are given in pixels, or in dp when the flag is
 * true; the colour is a colour resource.
 */
public class BtsArrowDrawableBuilder {

    private final Context context;
    /**
     * Width and height default to 0, so unless they are set the drawable reports an intrinsic size
     * of 0 × 0.
     */
    private float width;
    private float height;
    private float lineWidth = 1f;
    private int color = 0xFF999999;

    public BtsArrowDrawableBuilder(Context context) {
        this.context = context;
    }

    private float size(float value, boolean dp) {
        return dp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) : value;
    }

    public BtsArrowDrawableBuilder setWidth(float width, boolean dp) {
        this.width = size(width, dp);
        return this;
    }

    public BtsArrowDrawableBuilder setHeight(float height, boolean dp) {
        this.height = size(height, dp);
        return this;
    }

    public BtsArrowDrawableBuilder setLineWidth(float lineWidth, boolean dp) {
        this.lineWidth = size(lineWidth, dp);
        return this;
    }

    public BtsArrowDrawableBuilder setColor(int colorRes) {
        this.color = context.getResources().getColor(colorRes);
        return this;
    }

    public Drawable build() {
        return new ArrowDrawable(width, height, lineWidth, color);
    }

    private static final class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        ArrowDrawable(float width, float height, float lineWidth, int color) {
            // Rounded to whole pixels for the intrinsic size: 10.4 becomes 10, and 10.5 becomes
            // 11.
            this.width = Math.round(width);
            this.height = Math.round(height);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            // Inset by half the stroke on every side so the whole line, not just its centre, stays
            // inside the bounds: bounds 0 to 20 wide with a 2 px line draw from x 1 to x 19.
            float inset = paint.getStrokeWidth() / 2;
            float left = getBounds().left + inset;
            float right = getBounds().right - inset;
            float top = getBounds().top + inset;
            float bottom = getBounds().bottom - inset;
            // The tip sits on the right edge at mid-height, so the arrow takes the bounds' full
            // width and height whatever the intrinsic size says.
            Path path = new Path();
            path.moveTo(left, top);
            path.lineTo(right, (top + bottom) / 2);
            path.lineTo(left, bottom);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
