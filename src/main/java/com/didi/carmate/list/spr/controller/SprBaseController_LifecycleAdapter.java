/*
 * Passes lifecycle events from an owner to a SprBaseController; only ON_DESTROY does anything,
 * calling onBaseDestroy, while other events and any onAny pass return without touching the
 * controller.
 */
package com.didi.carmate.list.spr.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprBaseController_LifecycleAdapter implements GeneratedAdapter {
    final SprBaseController controller;

    SprBaseController_LifecycleAdapter(SprBaseController controller) {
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
            // Without a logger the call always runs; with one, it runs only if approveCall accepts
            // the name with call type 1.
            if (!hasLogger || logger.approveCall("onBaseDestroy", callType)) {
                controller.onBaseDestroy();
            }
            return;
        }
    }
}
