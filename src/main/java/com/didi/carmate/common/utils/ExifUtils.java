/*
 * Reads the EXIF orientation of an image behind a content Uri and maps it to a rotation in
 * degrees, and tells whether the screen density is xxhdpi or above. Both methods return false or 0
 * instead of throwing when given null.
 */
package com.didi.carmate.common.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * 读取图片 EXIF 中的方向信息；判断是否高分屏。
 */
public final class ExifUtils {

    private ExifUtils() {
    }

    /** 高分屏（xxhdpi及以上）用高清图 */
    public static boolean isHighResolution(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    /** 图片需要旋转的角度（0、90、180、270），读不到时为 0 */
    public static int getRotation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return 0;
        }
        // Try-with-resources closes the stream on every path; any exception, such as an unreadable
        // file, gives 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also fall here and give 0.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
