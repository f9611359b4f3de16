/*
 * Passes lifecycle events to BtsPrePsgInviteDrv by direct calls: ON_CREATE runs onCreate,
 * ON_DESTROY runs onDestroy, and other events do nothing. When a MethodCallsLogger is given, each
 * call runs only if the logger approves that method.
 */
package com.didi.carmate.common.pre.psg.func;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsPrePsgInviteDrv_LifecycleAdapter implements GeneratedAdapter {

    final BtsPrePsgInviteDrv receiver;

    BtsPrePsgInviteDrv_LifecycleAdapter(BtsPrePsgInviteDrv receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = (logger != null);
        // The any-event pass has nothing to call here, so it returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                receiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                receiver.onDestroy();
            }
            return;
        }
    }

}
