/*
 * Routes lifecycle events to BtsIMTimeHelper. Only a specific ON_DESTROY event reaches
 * helper.onDestroy; catch-all dispatches return at once. When a MethodCallsLogger is supplied, the
 * call goes through only if the logger approves it, which keeps onDestroy from running twice for
 * one event.
 */
package com.didi.carmate.common.im.helper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsIMTimeHelper_LifecycleAdapter implements GeneratedAdapter {
    final BtsIMTimeHelper helper;

    BtsIMTimeHelper_LifecycleAdapter(BtsIMTimeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                helper.onDestroy();
            }
            return;
        }
    }
}
