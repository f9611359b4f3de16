/*
 * Forwards lifecycle events from an owner to a SprListBaseController. ON_RESUME calls onResume and
 * ON_DESTROY calls onBaseDestroy then onDestroy; all other events, and onAny passes, return
 * without a call. A non-null logger gates each call through approveCall with call type 1.
 */
package com.didi.carmate.list.spr.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprListBaseController_LifecycleAdapter implements GeneratedAdapter {
    final SprListBaseController controller;

    SprListBaseController_LifecycleAdapter(SprListBaseController controller) {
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
            // The two destroy methods are approved separately and always tried in this order.
            if (!hasLogger || logger.approveCall("onBaseDestroy", callType)) {
                controller.onBaseDestroy();
            }

            if (!hasLogger || logger.approveCall("onDestroy", callType)) {
                controller.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", callType)) {
                controller.onResume();
            }
            return;
        }
    }
}
