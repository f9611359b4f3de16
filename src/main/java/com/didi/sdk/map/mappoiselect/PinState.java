package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;

/**
 * A snapshot of the pickup pin: where the map stood, at what zoom, and the operation that put it
 * there. A page takes one when it opens and restores it when it closes.
 */
public class PinState {
    public final LatLng target;
    public final double zoom;
    public final String operation;

    public PinState(LatLng target, double zoom, String operation) {
        this.target = target;
        this.zoom = zoom;
        this.operation = operation;
    }
}
