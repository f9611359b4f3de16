/*
 * Forwards lifecycle events to BtsSafeBallController: ON_CREATE, ON_RESUME, ON_PAUSE and
 * ON_DESTROY each call the matching controller method, and every other event does nothing.
 */
package com.didi.carmate.common.safe.center.common.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * 将生命周期事件分发给 BtsSafeBallController
 */
public class BtsSafeBallController_LifecycleAdapter implements GeneratedAdapter {
    final BtsSafeBallController controller;

    BtsSafeBallController_LifecycleAdapter(BtsSafeBallController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Returns on the onAny pass, so each event reaches the controller once, through the
        // event-specific checks below.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is given, approveCall keeps the same method from being called twice
            // for one event; without a logger the call always goes through.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                controller.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                controller.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                controller.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                controller.onDestroy();
            }
            return;
        }
    }
}
