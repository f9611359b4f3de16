/*
 * A lifecycle adapter that forwards only ON_DESTROY from a LifecycleOwner to the picker view's
 * onDestroy.
 */
package com.didi.carmate.spr.publish.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * SprPubBasePickerView 的生命周期回调适配器
 *
 */
public class SprPubBasePickerView_LifecycleAdapter implements GeneratedAdapter {
    final SprPubBasePickerView target;

    SprPubBasePickerView_LifecycleAdapter(SprPubBasePickerView target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No ON_ANY handler exists here, so the any-event pass calls nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, approveCall decides whether onDestroy is still due in this dispatch,
            // so one event cannot run it twice. With no logger it always runs.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;

        }
    }
}
