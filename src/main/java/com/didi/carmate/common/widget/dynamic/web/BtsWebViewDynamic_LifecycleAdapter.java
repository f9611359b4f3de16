/*
 * Routes create, resume, pause and destroy events to the method of the same name on the wrapped
 * renderer; start, stop and any other event do nothing.
 */
package com.didi.carmate.common.widget.dynamic.web;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public class BtsWebViewDynamic_LifecycleAdapter implements GeneratedAdapter {

    final BtsWebViewDynamic target;

    BtsWebViewDynamic_LifecycleAdapter(BtsWebViewDynamic target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The target has no catch-all handler, so the any-event pass ends here.
        if (onAny) {
            return;
        }
        if (event == Event.ON_CREATE) {
            // With a logger, each call runs only if approveCall allows it; without one, the method
            // runs directly.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                target.onCreate();
            }
            return;
        }
        if (event == Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                target.onResume();
            }
            return;
        }
        if (event == Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                target.onPause();
            }
            return;
        }
        if (event == Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;
        }
    }
}
