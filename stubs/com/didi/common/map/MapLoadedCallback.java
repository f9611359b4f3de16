/*
 * Stand-in for the map SDK's loaded callback (com.didi.common.map.MapLoadedCallback). The versions
 * of the SDK name it differently (onMapReady(map), onMapLoaded(map), onMapLoaded()); a page
 * overrides the one it knows. MapView.getMapAsync calls onMapReady, which by default hands the map
 * on to the other two.
 */
package com.didi.common.map;

public interface MapLoadedCallback extends OnMapReadyCallBack {
    @Override
    default void onMapReady(Map map) {
        onMapLoaded(map);
        onMapLoaded();
    }

    default void onMapLoaded(Map map) {
    }

    default void onMapLoaded() {
    }
}
