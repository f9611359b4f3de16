/*
 * Android location marker annotated as a @ServiceProvider for MyLocationMarker; its init returns a
 * new instance built with the given context and map rather than configuring the receiver.
 */
package com.didi.sdk.map.element;

import android.content.Context;

import com.didi.common.map.Map;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(MyLocationMarker.class)
public class ChinaMyLocationMarker extends MyLocationMarker {

    public ChinaMyLocationMarker() {
    }

    public ChinaMyLocationMarker(Context context, Map map) {
        super(context, map);
    }

    @Override
    public MyLocationMarker init(Context context, Map map) {
        // The base init only returns this, so its result is dropped and the usable marker is the
        // new instance built on the next line.
        super.init(context, map);
        return new ChinaMyLocationMarker(context, map);
    }
}
