/*
 * Stand-in for the face SDK's bitmap helper (com.didichuxing.diface.utils.BitmapUtils).
 */
package com.didichuxing.diface.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality until they fit maxSizeKb (0: no limit) or quality reaches
     * 10; quality starts at the given value.
     */
    public static byte[] compressWithSize(Bitmap bitmap, int maxSizeKb, int quality) {
        int q = Math.max(10, Math.min(100, quality));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        while (maxSizeKb > 0 && out.size() / 1024 > maxSizeKb && q > 10) {
            q -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        return out.toByteArray();
    }
}
