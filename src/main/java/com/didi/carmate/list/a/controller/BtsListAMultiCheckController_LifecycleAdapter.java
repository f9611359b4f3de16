/*
 * Forwards lifecycle events from an owner to a BtsListAMultiCheckController. Create, start,
 * resume, stop and destroy each map to the controller method of the same name, and destroy also
 * calls onBaseDestroy. Other events, such as pause, and any-event dispatch reach no method. When a
 * MethodCallsLogger is given, it must approve each call first.
 */
package com.didi.carmate.list.a.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsListAMultiCheckController_LifecycleAdapter implements GeneratedAdapter {

    /**
     * Controller that receives the dispatched calls. It is fixed at construction.
     */
    final BtsListAMultiCheckController mReceiver;

    BtsListAMultiCheckController_LifecycleAdapter(BtsListAMultiCheckController mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The controller has no any-event handlers, so the any-event pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With no logger the call runs directly. A logger can refuse it, for example when the
            // same method was already called for this event, so the method is not run twice.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            // onDestroy runs before onBaseDestroy, and each needs its own approval.
            if (!hasLogger || logger.approveCall("onBaseDestroy", 1)) {
                mReceiver.onBaseDestroy();
            }
            return;
        }
    }
}
