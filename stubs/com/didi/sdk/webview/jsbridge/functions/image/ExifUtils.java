/*
 * Stand-in for the web SDK's EXIF helper (com.didi.sdk.webview.jsbridge.functions.image.ExifUtils):
 * the rotation (0, 90, 180 or 270 degrees) that a picture's EXIF orientation asks for; 0 when unknown.
 */
package com.didi.sdk.webview.jsbridge.functions.image;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class ExifUtils {

    public static int getExifOrientation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return 0;
        }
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
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
