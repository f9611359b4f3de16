/*
 * Forwards lifecycle events from an owner to a SprListDriverModifyTimeHelper: ON_CREATE calls
 * onCreate and ON_DESTROY calls onDestroy. There is no onBaseDestroy step here, and every other
 * event, as well as any onAny pass, does nothing.
 */
package com.didi.carmate.list.spr.controller.domain;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SprListDriverModifyTimeHelper_LifecycleAdapter implements GeneratedAdapter {
    final SprListDriverModifyTimeHelper helper;

    SprListDriverModifyTimeHelper_LifecycleAdapter(SprListDriverModifyTimeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        int callType = 1;
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger present, the call runs only if approveCall accepts the method name
            // with call type 1.
            if (!hasLogger || logger.approveCall("onCreate", callType)) {
                helper.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", callType)) {
                helper.onDestroy();
            }
            return;
        }
    }
}
