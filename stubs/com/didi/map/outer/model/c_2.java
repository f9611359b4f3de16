/*
 * Stand-in for the outer map SDK's bitmap descriptor, shrunk name (com.didi.map.outer.model.c_2):
 * a drawable resource id or a bitmap (d_2 makes them).
 */
package com.didi.map.outer.model;

import android.graphics.Bitmap;

public class c_2 {

    private final int resourceId;
    private final Bitmap bitmap;

    c_2(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
