/*
 * Receives a location fix together with a ResultCallback through which the outcome is reported.
 */
package com.didi.map.flow.d.b.g.c.callback;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public interface LocationCallback {
    void onLocation(DIDILocation location, ResultCallback callback);
}
