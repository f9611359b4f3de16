/*
 * Forwards each lifecycle event to the matching controller method, for the five events the
 * controller observes. A non-null logger must approve each call by method name, which keeps a
 * method from running twice for one event. With no logger, the matching method always runs. Each
 * branch returns after it matches, because one call carries exactly one event.
 */
package com.didi.carmate.common.widget.touchsetting.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsPsgInviteSettingBaseC_LifecycleAdapter implements GeneratedAdapter {
    final BtsPsgInviteSettingBaseC controller;

    BtsPsgInviteSettingBaseC_LifecycleAdapter(BtsPsgInviteSettingBaseC controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The controller has no ON_ANY handler, so the ON_ANY pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                controller.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                controller.onStart();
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
        // ON_STOP has no branch, so it falls through and no controller method runs.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                controller.onDestroy();
            }
            return;
        }
    }
}
