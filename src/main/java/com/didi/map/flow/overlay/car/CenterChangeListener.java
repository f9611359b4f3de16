/*
 * Receives the new map centre together with a callback for the sliding render.
 */
package com.didi.map.flow.overlay.car;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.component.sliding.SlidingRenderCallback;

/**
 * 中心点回调
 */
public interface CenterChangeListener {

    void onCenterChanged(LatLng latLng, SlidingRenderCallback callback);

}
