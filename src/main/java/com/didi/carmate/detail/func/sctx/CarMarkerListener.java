/*
 * Callback that receives the car marker the first time its ETA bubble is shown.
 */
package com.didi.carmate.detail.func.sctx;

import com.didi.common.map.model.Marker;

public interface CarMarkerListener {

    void onCarMarkerChanged(Marker marker);

}
