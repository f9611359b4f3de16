/*
 * Map event listener type for carpool pages, with a factory for a listener whose onMapEvent
 * ignores every event, so callers have a non-null listener to pass.
 */
package com.didi.carmate.common.map;

import com.didi.map.outer.model.MapEventListener;

/**
 * 顺风车页面的地图事件监听，由 BtsOuterMapView 统一转发。
 */
public interface BtsMapEventListener extends MapEventListener {

    /**
     * 默认监听：不处理任何事件。
     */
    static MapEventListener createDefault() {
        return new MapEventListener() {
            @Override
            public void onMapEvent(int event) {
            }
        };
    }
}
