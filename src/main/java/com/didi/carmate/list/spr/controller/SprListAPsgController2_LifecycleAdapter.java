/*
 * Forwards lifecycle events from an owner to a SprListAPsgController2, one branch per event.
 * ON_CREATE calls onCreate, ON_RESUME calls onResume, ON_PAUSE calls onPause, and ON_DESTROY calls
 * onBaseDestroy then onDestroy; ON_START, ON_STOP and onAny passes call nothing. When a logger is
 * given, each call runs only if approveCall accepts its method name.
 */
package com.didi.carmate.list.spr.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprListAPsgController2_LifecycleAdapter implements GeneratedAdapter {
    final SprListAPsgController2 controller;

    SprListAPsgController2_LifecycleAdapter(SprListAPsgController2 controller) {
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
            // onBaseDestroy is checked and run before onDestroy, and each has its own approveCall
            // check, so a logger may allow one and refuse the other.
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
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", callType)) {
                controller.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", callType)) {
                controller.onPause();
            }
            return;
        }
    }
}
