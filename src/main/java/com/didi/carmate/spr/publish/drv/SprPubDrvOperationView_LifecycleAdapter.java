/*
 * A lifecycle adapter that routes ON_RESUME, ON_PAUSE and ON_DESTROY from a LifecycleOwner to the
 * driver operation view's onResume, onPause and onDestroy.
 */
package com.didi.carmate.spr.publish.drv;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * SprPubDrvOperationView 的生命周期回调适配器
 *
 */
public class SprPubDrvOperationView_LifecycleAdapter implements GeneratedAdapter {
    final SprPubDrvOperationView target;

    SprPubDrvOperationView_LifecycleAdapter(SprPubDrvOperationView target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The any-event pass is ignored because no ON_ANY handler exists here.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is passed, approveCall must allow the method name before it runs, so
            // one dispatch does not invoke it twice. Without a logger it runs directly.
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
        // ON_CREATE, ON_START and ON_STOP reach the end without a match and trigger nothing.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;

        }
    }
}
