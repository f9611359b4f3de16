/*
 * Stand-in for the outer map SDK's bitmap descriptor factory, shrunk name
 * (com.didi.map.outer.model.d_2): a(resource id) and a(bitmap) make a c_2.
 */
package com.didi.map.outer.model;

import android.graphics.Bitmap;

public final class d_2 {

    private d_2() {
    }

    public static c_2 a(int resourceId) {
        return new c_2(resourceId, null);
    }

    public static c_2 a(Bitmap bitmap) {
        return new c_2(0, bitmap);
    }
}
