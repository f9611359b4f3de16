/*
 * Passes lifecycle events from an owner to a SprListDrvSlidingMapController, acting on ON_DESTROY
 * alone by calling onBaseDestroy and then onDestroy; other events and onAny passes return with no
 * call.
 */
package com.didi.carmate.list.spr.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprListDrvSlidingMapController_LifecycleAdapter implements GeneratedAdapter {
    final SprListDrvSlidingMapController controller;

    SprListDrvSlidingMapController_LifecycleAdapter(SprListDrvSlidingMapController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        int callType = 1;
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Each destroy call is gated on its own: no logger means both run, otherwise
            // approveCall must accept each name with call type 1.
            if (!hasLogger || logger.approveCall("onBaseDestroy", callType)) {
                controller.onBaseDestroy();
            }

            if (!hasLogger || logger.approveCall("onDestroy", callType)) {
                controller.onDestroy();
            }
            return;
        }
    }
}
