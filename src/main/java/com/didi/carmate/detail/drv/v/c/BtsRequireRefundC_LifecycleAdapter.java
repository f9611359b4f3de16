/*
 * Routes lifecycle events to BtsRequireRefundC through the lifecycle library's adapter interface:
 * only ON_CREATE calls onCreate, and any-event passes are ignored.
 */
package com.didi.carmate.detail.drv.v.c;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsRequireRefundC_LifecycleAdapter implements GeneratedAdapter {

    final BtsRequireRefundC target;

    BtsRequireRefundC_LifecycleAdapter(BtsRequireRefundC target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is supplied, onCreate runs only if the logger approves the call, which
            // keeps it from running twice for the same event.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                target.onCreate();
            }
            return;
        }
    }
}
