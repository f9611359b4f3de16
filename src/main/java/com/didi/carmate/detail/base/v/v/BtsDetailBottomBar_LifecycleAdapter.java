/*
 * Routes lifecycle events from the owner to BtsDetailBottomBar's onResume, onPause and onDestroy.
 * Each handler runs once per event when the logger approves it.
 */
package com.didi.carmate.detail.base.v.v;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsDetailBottomBar_LifecycleAdapter implements GeneratedAdapter {
    final BtsDetailBottomBar target;

    BtsDetailBottomBar_LifecycleAdapter(BtsDetailBottomBar target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean
            onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The bar has no ON_ANY handlers, so the catch-all pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // A missing logger means the call always goes through; otherwise approveCall stops the
            // same method running twice for one event.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                target.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                target.onPause();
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
