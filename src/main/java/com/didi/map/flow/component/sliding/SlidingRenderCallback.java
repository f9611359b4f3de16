/*
 * Reports the outcome of a render-data request: the scene id and position the data belongs to with
 * its render parameters, or a cancellation.
 */
package com.didi.map.flow.component.sliding;

import com.didi.common.map.model.LatLng;
import com.didichuxing.carsliding.model.RenderParams;

public interface SlidingRenderCallback {
    public void onRenderResult(int sceneId, LatLng position, RenderParams renderParams);
    public void onRenderCancelled();
}
