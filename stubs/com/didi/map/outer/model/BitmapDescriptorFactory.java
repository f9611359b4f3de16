/*
 * Stand-in for the outer map SDK's icon factory (com.didi.map.outer.model.BitmapDescriptorFactory).
 * Nothing is decoded: the icon keeps the resource id.
 */
package com.didi.map.outer.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor2 fromResource(int resourceId) {
        return new BitmapDescriptor2(resourceId);
    }

    public static BitmapDescriptor fromBitmap(android.graphics.Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
