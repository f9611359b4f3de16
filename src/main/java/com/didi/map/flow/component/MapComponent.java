/*
 * Contract for a keyed map element that is started with typed arguments, then updated, shown,
 * hidden and destroyed; the ID strings equal the keys the registry looks up.
 */
package com.didi.map.flow.component;

public interface MapComponent<T> {

    String SLIDING_ID = "SLIDING_ID"; //地图滑动数据
    String LOCATION_ID = "LOCATION_ID"; //用户真实位置数据
    String DEPARTURE_ID = "DEPARTURE_ID"; //出发点数据
    String START_END_MARKER_ID = "START_END_MARKER_ID"; // start end marker data
    String WALK_ROUTE_ID = "WALK_ROUTE_ID";

    int MODE_FIRST = 0x00000000;
    int MODE_SECOND = 0x00000001;
    int MODE_THIRD = 0x00000002;

    String getKey();

    boolean start(T args);

    int getType();

    void update(T args);

    void hide();

    void show();

    void destroy();

}
