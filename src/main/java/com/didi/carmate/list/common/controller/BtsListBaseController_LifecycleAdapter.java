/*
 * Routes each lifecycle event to the matching BtsListBaseController method, one method per event
 * from ON_CREATE to ON_DESTROY. Calls flagged onAny return without calling anything.
 */
package com.didi.carmate.list.common.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsListBaseController_LifecycleAdapter implements GeneratedAdapter {
  final BtsListBaseController controller;

  /**
   * Holds the controller that receives every routed call.
   */
  BtsListBaseController_LifecycleAdapter(BtsListBaseController controller) {
    this.controller = controller;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // When a MethodCallsLogger is given, the method runs only if approveCall allows this method
      // name for the event. With no logger, it always runs.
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
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onStop", 1)) {
        controller.onStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        controller.onDestroy();
      }
      return;
    }
  }
}
