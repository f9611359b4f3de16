/*
 * Routes lifecycle events to BtsCarFaceGuideDmbController: ON_CREATE calls its onCreate and
 * ON_DESTROY calls its onDestroy. Calls made with onAny set, and all other events, do nothing.
 */
package com.didi.carmate.common.safe.face.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsCarFaceGuideDmbController_LifecycleAdapter implements GeneratedAdapter {

    final BtsCarFaceGuideDmbController mReceiver;

    BtsCarFaceGuideDmbController_LifecycleAdapter(BtsCarFaceGuideDmbController receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // Without a logger the method runs directly; with one, it runs only if the logger
            // approves the named call.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
