/*
 * Stand-in for the outer map SDK's ready callback (com.didi.map.outer.map.OnMapReadyCallback).
 */
package com.didi.map.outer.map;

public interface OnMapReadyCallback {
    void onMapReady(DidiMap map);
}
