/*
 * Callbacks BaseMapScene invokes from the map click and gesture listeners it registers.
 */
package com.didi.map.flow.d.b.scene.base;

public interface SceneClickListener {
    public void onMapClick();

    public void onMapTouchUp();

    public void onMapDoubleTap();
}
