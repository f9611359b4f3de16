/*
 * Driver scene configuration: the provider queried for route items on each departure selection,
 * and the listener told when a route marker is clicked.
 */
package com.didi.map.flow.overlay.driver;

import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.route.listener.RouteMarkerListener;
import com.didi.map.flow.route.listener.RouteResultCallback;

/**
 * 司机页面PARAM
 *
 */
public class DriverSceneParam extends PresenterConfig {

  public RouteResultCallback dataProvider;
  public RouteMarkerListener callback;

}
