package com.didi.map.flow.route.listener;

import com.didi.map.model.PinInfo;

/**
 * Called with a pin. The loaded items must be reported through the given RouteItemsCallback.
 */
public interface RouteResultCallback {
    /**
     * @param pin         The location info
     * @param itemHandler To handle data load result
     */
    public void onResult(PinInfo pin, RouteItemsCallback itemHandler);
}
