/*
 * Wraps a background drawable and draws a moving shimmer over it. draw first paints the wrapped
 * drawable. Then, if a bitmap is set and progress is not negative, it paints the bitmap as a strip
 * half as wide as the bounds, placed by progress. setBitmap and setProgress both invalidate, so a
 * caller animating progress gets one redraw per value. stop sets progress back to -1.
 */
package com.didi.carmate.common.widget.shimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 闪光背景：先画原来的背景，再把闪光图按进度（0~1）从左到右扫过；stop 后只剩原背景
 */
public class BtsShimmerDrawable extends Drawable {

    private final Drawable origin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private Bitmap bitmap;
    /**
     * A negative value means stopped, and the drawable starts stopped, so nothing shimmers until
     * progress is set.
     */
    private float progress = -1f;

    public BtsShimmerDrawable(Context context, Drawable origin) {
        this.origin = origin;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    /** 停止闪光，只画原背景 */
    public void stop() {
        setProgress(-1f);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (origin != null) {
            // Keeps the wrapped background the same size as this drawable.
            origin.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (origin != null) {
            origin.draw(canvas);
        }
        Rect bounds = getBounds();
        if (bitmap == null || progress < 0 || bounds.isEmpty()) {
            return;
        }
        int width = bounds.width() / 2;
        // Example with bounds 0..200, so width is 100: progress 0 puts the strip at -100..0, just
        // off the left; 0.5 puts it at 50..150; 1 puts it at 200..300, just off the right.
        int left = bounds.left - width + (int) ((bounds.width() + width) * progress);
        dst.set(left, bounds.top, left + width, bounds.bottom);
        canvas.save();
        // The clip drops the parts of the strip that fall outside the bounds, and restore removes
        // the clip again.
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, null, dst, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha applies to both the strip and the wrapped background.
        paint.setAlpha(alpha);
        if (origin != null) {
            origin.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the caller there is no intrinsic size.
        return origin == null ? -1 : origin.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return origin == null ? -1 : origin.getIntrinsicHeight();
    }
}
