/*
 * Forwards lifecycle events from an owner to a SprListDrvController. ON_CREATE, ON_START,
 * ON_RESUME and ON_STOP each call the controller method of the same name, and ON_DESTROY calls
 * onBaseDestroy then onDestroy; ON_PAUSE and onAny passes call nothing. Each branch returns after
 * handling its event, so one event never reaches two branches.
 */
package com.didi.carmate.list.spr.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprListDrvController_LifecycleAdapter implements GeneratedAdapter {
    final SprListDrvController controller;

    SprListDrvController_LifecycleAdapter(SprListDrvController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        int callType = 1;
        boolean hasLogger = logger != null;
        // With onAny set the method exits before any branch is tested.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // onBaseDestroy always comes first; if a logger refuses it, onDestroy is still checked
            // and may run on its own.
            if (!hasLogger || logger.approveCall("onBaseDestroy", callType)) {
                controller.onBaseDestroy();
            }

            if (!hasLogger || logger.approveCall("onDestroy", callType)) {
                controller.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", callType)) {
                controller.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", callType)) {
                controller.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", callType)) {
                controller.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", callType)) {
                controller.onStop();
            }
            return;
        }
    }
}
