/*
 * Stand-in for the sync-trip SDK's passenger-side order service, shrunk name (com.didi.map.synctrip.sdk.b_2):
 * a(listener) starts showing the driver's route on the map and tells the listener of each route line drawn,
 * b() stops. Nothing is drawn or received here, so the listener is kept but never called.
 */
package com.didi.map.synctrip.sdk;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.map.synctrip.sdk.endservice.a.a_2;

public class b_2 {
    private final Map map;
    private final String orderId;
    private a_2 listener;

    public b_2(Context context, Map map, String orderId, String userId) {
        this.map = map;
        this.orderId = orderId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void b() {
        listener = null;
    }
}
