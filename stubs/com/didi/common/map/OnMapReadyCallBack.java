/*
 * Stand-in for the map SDK's ready callback (com.didi.common.map.OnMapReadyCallBack).
 */
package com.didi.common.map;

public interface OnMapReadyCallBack {
    void onMapReady(Map map);
}
