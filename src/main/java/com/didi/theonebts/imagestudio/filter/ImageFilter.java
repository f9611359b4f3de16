/*
 * Applies one 4x5 ColorMatrix to a bitmap. The source is drawn through a ColorMatrixColorFilter
 * onto a new ARGB_8888 bitmap of the same size, and that new bitmap is returned.
 */
package com.didi.theonebts.imagestudio.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片滤镜：以一个 4x5 颜色矩阵变换每个像素。无参构造是原图（单位矩阵）。
 */
public class ImageFilter {

    /**
     * This is the same object getColorMatrix() returns, so changes made through it affect later
     * apply() calls.
     */
    protected final ColorMatrix colorMatrix;

    public ImageFilter() {
        this(new ColorMatrix());
    }

    public ImageFilter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    /**
     * 返回应用滤镜后的新图，原图不变。
     */
    public Bitmap apply(Bitmap source) {
        // A null input gives a null output, so callers without an image get nothing rendered.
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return out;
    }
}
