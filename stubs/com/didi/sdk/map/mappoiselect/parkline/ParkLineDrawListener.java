/*
 * Stand-in for the departure-pin SDK's park line listener (com.didi.sdk.map.mappoiselect.parkline.ParkLineDrawListener).
 */
package com.didi.sdk.map.mappoiselect.parkline;

import com.sdk.poibase.model.RpcPoi;

public interface ParkLineDrawListener {
    void onDrawParkLine(RpcPoi poi);

    void onClearParkLine();
}
