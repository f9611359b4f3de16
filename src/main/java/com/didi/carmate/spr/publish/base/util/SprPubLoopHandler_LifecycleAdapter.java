/*
 * A lifecycle adapter that maps ON_START, ON_STOP and ON_DESTROY from a LifecycleOwner onto the
 * loop handler's onStart, onStop and onDestroy. Each event calls at most one of them and returns.
 */
package com.didi.carmate.spr.publish.base.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * SprPubLoopHandler 的生命周期回调适配器
 *
 */
public class SprPubLoopHandler_LifecycleAdapter implements GeneratedAdapter {
    final SprPubLoopHandler target;

    SprPubLoopHandler_LifecycleAdapter(SprPubLoopHandler target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No method here handles ON_ANY, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is present, approveCall skips a method it has already recorded for
            // this dispatch; a null logger lets the call always go through. The same gate guards
            // onStop and onDestroy below.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                target.onStart();
            }
            return;

        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                target.onStop();
            }
            return;

        }
        // ON_CREATE, ON_RESUME and ON_PAUSE match none of these checks and are ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;

        }
    }
}
