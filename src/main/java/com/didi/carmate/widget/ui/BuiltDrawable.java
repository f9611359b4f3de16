/*
 * Draws a left-pointing chevron as two stroked lines. The fixed width and height from
 * DrawableBuilder serve both as the intrinsic size and as the drawing geometry, placed from the
 * bounds' top-left corner.
 */
package com.didi.carmate.widget.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * DrawableBuilder 画出的图形：style 0 为返回箭头（左向折线）
 */
public class BuiltDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;

    BuiltDrawable(int width, int height, float lineWidth, int color) {
        this.width = width;
        this.height = height;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: width and height of 20 give cx 12 and half 5, so the lines run from (12,5) to
        // (7,10) to (12,15) relative to the bounds; the bounds' own size is not used.
        float cx = getBounds().left + width * 0.6F;
        float cy = getBounds().top + height / 2F;
        float half = height * 0.25F;
        canvas.drawLine(cx, cy - half, cx - half, cy, paint);
        canvas.drawLine(cx - half, cy, cx, cy + half, paint);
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
        // Translucent, because only the strokes cover pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
