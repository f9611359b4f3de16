/*
 * Stand-in for the outer map SDK's icon (com.didi.map.outer.model.BitmapDescriptor): the bitmap
 * it was made from, plain data.
 */
package com.didi.map.outer.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
