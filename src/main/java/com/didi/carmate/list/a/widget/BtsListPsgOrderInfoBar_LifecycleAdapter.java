/*
 * Relays lifecycle events from a LifecycleOwner to one BtsListPsgOrderInfoBar and ignores every
 * event other than resume and destroy. Each relayed call is made at most once per dispatch, and
 * only if the optional MethodCallsLogger approves it or no logger is given.
 */
package com.didi.carmate.list.a.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to the resume and destroy callbacks of BtsListPsgOrderInfoBar.
 */
public class BtsListPsgOrderInfoBar_LifecycleAdapter implements GeneratedAdapter {
    /**
     * The bar that receives the calls, fixed when the adapter is built.
     */
    final BtsListPsgOrderInfoBar target;

    BtsListPsgOrderInfoBar_LifecycleAdapter(BtsListPsgOrderInfoBar target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Dispatches flagged onAny are dropped, because the target handles only these two specific
        // events.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger, approveCall gates the call by method name and call type; without one,
            // the call always goes through.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                target.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;
        }
    }
}
