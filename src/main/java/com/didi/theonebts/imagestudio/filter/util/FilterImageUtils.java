/*
 * Decodes image files in two passes. A bounds-only pass reads the size, then a sampled pass
 * decodes at a power-of-two reduction so the longer side fits within maxSize, normally the
 * screen's longer side.
 */
package com.didi.theonebts.imagestudio.filter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 解码图片时按最大边长采样，避免大图占满内存。
 */
public class FilterImageUtils {

    /** 屏幕较长边，作为解码上限 */
    public static int getMaxSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** 解码 file，长边不超过 maxSize（按 2 的幂采样）；失败返回 null */
    public static Bitmap decodeBitmap(File file, int maxSize) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        // Example: a 4000px long side with maxSize 1920. 4000/1 and 4000/2 = 2000 both exceed
        // 1920, while 4000/4 = 1000 does not, so sample is 4. A maxSize of 0 or less skips
        // sampling.
        while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap decodeBitmap(String path, int maxSize) {
        return path == null ? null : decodeBitmap(new File(path), maxSize);
    }
}
