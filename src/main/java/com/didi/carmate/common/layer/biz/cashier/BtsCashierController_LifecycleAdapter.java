/*
 * Routes lifecycle events to BtsCashierController: ON_RESUME calls onResume and ON_DESTROY calls
 * onDestroy. Other events and onAny dispatches do nothing.
 */
package com.didi.carmate.common.layer.biz.cashier;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsCashierController_LifecycleAdapter implements GeneratedAdapter {
    final BtsCashierController mReceiver;

    BtsCashierController_LifecycleAdapter(BtsCashierController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // When a MethodCallsLogger is passed, approveCall decides whether the method may run,
        // which stops it being called twice in one dispatch; with no logger it always runs.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.mReceiver.onResume();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.mReceiver.onDestroy();
            }
            return;
        }

    }
}
