/*
 * Stand-in for the outer map SDK's icon made from a resource (com.didi.map.outer.model.BitmapDescriptor2):
 * the resource id, plain data.
 */
package com.didi.map.outer.model;

public class BitmapDescriptor2 {
    private final int resourceId;

    public BitmapDescriptor2(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
