/*
 * Stand-in for the map SDK's picture factory (com.didi.common.map.model.BitmapDescriptorFactory).
 */
package com.didi.common.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * fromView gives a blank bitmap, at least 1x1, without drawing the view; fromResource falls back
 * to a blank 1x1.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(Context context, int resId) {
        Bitmap bitmap = null;
        if (context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromView(View view) {
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        return new BitmapDescriptor(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }
}
