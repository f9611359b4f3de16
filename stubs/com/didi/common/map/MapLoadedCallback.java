/*
 * Stand-in for the map SDK's loaded callback (com.didi.common.map.MapLoadedCallback).
 */
package com.didi.common.map;

public interface MapLoadedCallback {
    void onMapLoaded();
}
