/*
 * Stand-in for the maker's SDK bitmap helper (com.didi.sdk.util.ImageUtil): round corners, scale, recycle.
 */
package com.didi.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * A copy with corners of the radius (half the side gives a circle); the source is recycled when
     * asked. Null in, null out.
     */
    public static Bitmap round(Bitmap source, int radius, boolean recycleSource) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        if (recycleSource && out != source) {
            source.recycle();
        }
        return out;
    }

    /**
     * The source scaled to width x height: CENTER_CROP fills and crops the middle, any other type
     * stretches. The source is recycled when asked.
     */
    public static Bitmap scale(Bitmap source, int width, int height, ImageView.ScaleType type, boolean recycleSource) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap out;
        if (type == ImageView.ScaleType.CENTER_CROP) {
            float s = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
            int w = Math.round(width / s);
            int h = Math.round(height / s);
            int x = Math.max(0, (source.getWidth() - w) / 2);
            int y = Math.max(0, (source.getHeight() - h) / 2);
            Bitmap cropped = Bitmap.createBitmap(source, x, y, Math.min(w, source.getWidth()), Math.min(h, source.getHeight()));
            out = Bitmap.createScaledBitmap(cropped, width, height, true);
            if (cropped != source && cropped != out) {
                cropped.recycle();
            }
        } else {
            out = Bitmap.createScaledBitmap(source, width, height, true);
        }
        if (recycleSource && out != source) {
            source.recycle();
        }
        return out;
    }

    /** Recycles the bitmap unless it is null or already recycled. */
    public static void clear(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
