/*
 * Stand-in for the map SDK's map-ready callback, shrunk name (com.didi.common.map.g = OnMapReadyCallBack):
 * MapView.a(g) hands it the map.
 */
package com.didi.common.map;

public interface g {
    void a(Map map);
}
