/*
 * Listener with a no-argument onStart and an onResult that receives one DIDILocation with an
 * ArrayList of MarkerInfo.
 */
package com.didi.map.flow.d.b.g.c.callback;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didi.map.flow.d.b.g.c.model.MarkerInfo;

import java.util.ArrayList;

public interface ResultCallback {
    void onStart();

    void onResult(DIDILocation location, ArrayList<MarkerInfo> markers);
}
