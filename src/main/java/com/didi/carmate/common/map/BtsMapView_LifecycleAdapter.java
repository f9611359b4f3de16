/*
 * Routes androidx lifecycle events to the matching BtsMapView method, so a lifecycle owner drives
 * the map view from create to destroy. Each callMethods call handles one event and returns after
 * the first match; events outside the six handled ones do nothing.
 */
package com.didi.carmate.common.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsMapView_LifecycleAdapter implements GeneratedAdapter {

 final BtsMapView mapView;

 BtsMapView_LifecycleAdapter(BtsMapView mapView) {
   this.mapView = mapView;
 }

 @Override
 public void callMethods(LifecycleOwner owner, Event event, boolean onAny,
     MethodCallsLogger logger) {
   boolean hasLogger = logger != null;
   // No mapView method reacts to every event, so the catch-all pass has nothing to run.
   if (onAny) {
     return;
   }
   if (event == Event.ON_CREATE) {
     // When a logger is present, a method runs only if approveCall allows it, which stops it
     // running twice for one event.
     if (!hasLogger || logger.approveCall("onCreate", 1)) {
       mapView.onCreate();
     }
     return;
   }
   if (event == Event.ON_START) {
     if (!hasLogger || logger.approveCall("onStart", 1)) {
       mapView.onStart();
     }
     return;
   }
   if (event == Event.ON_RESUME) {
     if (!hasLogger || logger.approveCall("onResume", 1)) {
       mapView.onResume();
     }
     return;
   }
   if (event == Event.ON_PAUSE) {
     if (!hasLogger || logger.approveCall("onPause", 1)) {
       mapView.onPause();
     }
     return;
   }
   if (event == Event.ON_STOP) {
     if (!hasLogger || logger.approveCall("onStop", 1)) {
       mapView.onStop();
     }
     return;
   }
   if (event == Event.ON_DESTROY) {
     if (!hasLogger || logger.approveCall("onDestroy", 1)) {
       mapView.onDestroy();
     }
     return;
   }
 }
}
