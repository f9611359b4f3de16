/*
 * Forwards only ON_DESTROY from an owner to a SprListDrvSitesController, calling onBaseDestroy and
 * then onDestroy; every other event and any onAny pass is ignored.
 */
package com.didi.carmate.list.spr.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprListDrvSitesController_LifecycleAdapter implements GeneratedAdapter {
    final SprListDrvSitesController controller;

    SprListDrvSitesController_LifecycleAdapter(SprListDrvSitesController controller) {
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
            // Without a logger both calls run; with one, approveCall decides for each method name
            // separately, using call type 1.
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
