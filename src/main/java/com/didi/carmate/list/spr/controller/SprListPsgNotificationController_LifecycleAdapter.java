/*
 * Forwards lifecycle events from an owner to a SprListPsgNotificationController. ON_CREATE,
 * ON_START, ON_STOP and ON_RESUME call the method of the same name, and ON_DESTROY calls
 * onBaseDestroy then onDestroy. ON_PAUSE has no branch, so pausing never reaches the controller,
 * and onAny passes return at once.
 */
package com.didi.carmate.list.spr.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprListPsgNotificationController_LifecycleAdapter implements GeneratedAdapter {
    final SprListPsgNotificationController controller;

    SprListPsgNotificationController_LifecycleAdapter(SprListPsgNotificationController controller) {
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
            // The two destroy calls are gated one by one: a logger that refuses onBaseDestroy can
            // still approve onDestroy.
            if (!hasLogger || logger.approveCall("onBaseDestroy", callType)) {
                controller.onBaseDestroy();
            }

            if (!hasLogger || logger.approveCall("onDestroy", callType)) {
                controller.onDestroy();
            }
            return;
        }
        // Branches are tested as destroy, create, start, stop, resume, but only one can match an
        // event and each returns, so this order never changes which method runs.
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
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", callType)) {
                controller.onStop();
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
