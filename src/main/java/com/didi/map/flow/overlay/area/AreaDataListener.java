/*
 * Callback through which a scene is handed areas to draw, on top of the shared car scene callback.
 */
package com.didi.map.flow.overlay.area;

import com.didi.map.flow.overlay.car.CarSceneCallback;

import java.util.List;

public interface AreaDataListener extends CarSceneCallback{
    void showAreas(List<AreaData> data);
}
