/*
 * Builds a fixed-size right-pointing chevron drawable. The setters store the half-height, the line
 * width and the resolved colour, and return the builder for chaining. They convert dp values to
 * pixels with the context's density at call time; width, height and color only forward to them.
 * build copies the values into an ArrowDrawable, which draws from its bounds' top-left corner and
 * derives its intrinsic size from the half-height and the stroke.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

/**
 * 画一个指向右侧的箭头(">"): 大小为箭头的半高, 粗细为线宽, 均可按 dp 给出.
 */
public class ArrowDrawableBuilder {

    private final Context context;
    /**
     * Defaults, in pixels, used when no setter is called: a half-height of 5 and a line of 2 give
     * an intrinsic size of 9 × 14.
     */
    private float size = 5f;
    private float thickness = 2f;
    private int color = 0xFF999999;

    public ArrowDrawableBuilder(Context context) {
        this.context = context;
    }

    /**
     * @param size 箭头半高
     * @param dp   size 是否为 dp(否则为 px)
     */
    public ArrowDrawableBuilder setSize(float size, boolean dp) {
        this.size = dp ? toPx(size) : size;
        return this;
    }

    /**
     * @param thickness 线宽, 按百分之一 dp 给出时除以 10(与设计稿一致: 10 即 1dp)
     * @param dp        thickness 是否为 dp(否则为 px)
     */
    public ArrowDrawableBuilder setThickness(float thickness, boolean dp) {
        // With dp true the value is first divided by 10 and then scaled by density: 15 at density
        // 3 becomes 1.5 dp, that is 4.5 px. With dp false it is kept as pixels unchanged.
        this.thickness = dp ? toPx(thickness / 10f) : thickness;
        return this;
    }

    public ArrowDrawableBuilder setColor(@ColorRes int colorRes) {
        this.color = ContextCompat.getColor(context, colorRes);
        return this;
    }

    /** 宽: 箭头半高等于宽 */
    public ArrowDrawableBuilder width(float width, boolean dp) {
        return setSize(width, dp);
    }

    /** 高: 箭头半高取高的一半 */
    public ArrowDrawableBuilder height(float height, boolean dp) {
        return setSize(height / 2f, dp);
    }

    public ArrowDrawableBuilder color(@ColorRes int colorRes) {
        return setColor(colorRes);
    }

    public Drawable build() {
        // The line width is raised to at least 1 px here, so a zero or tiny thickness still draws;
        // the half-height is passed on as it is.
        return new ArrowDrawable(size, Math.max(thickness, 1f), color);
    }

    private float toPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private static final class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float half;
        private final float stroke;

        ArrowDrawable(float half, float stroke, int color) {
            this.half = half;
            this.stroke = stroke;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The path starts one full stroke width in from the bounds' left and top. Only left
            // and top are read, so the arrow keeps its size in any bounds.
            float left = getBounds().left + stroke;
            float top = getBounds().top + stroke;
            path.reset();
            path.moveTo(left, top);
            path.lineTo(left + half, top + half);
            path.lineTo(left, top + 2 * half);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // The tip lies half to the right of the start, so the width is half plus one stroke of
            // margin on each side, rounded up: half 7.5 and stroke 3 give ceil(13.5) = 14.
            return (int) Math.ceil(half + 2 * stroke);
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) Math.ceil(2 * half + 2 * stroke);
        }

        @Override
        public int getMinimumWidth() {
            return getIntrinsicWidth();
        }

        @Override
        public int getMinimumHeight() {
            return getIntrinsicHeight();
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
