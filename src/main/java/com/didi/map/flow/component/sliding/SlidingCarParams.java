/*
 * Carries the map, icon, scene-id and data sources and the refresh interval for
 * SlidingCarComponent's start and update. The interval is stored as given; the component raises
 * any value under 2000 ms to 2000.
 */
package com.didi.map.flow.component.sliding;

import com.didi.common.map.Map;
import com.didi.map.flow.overlay.car.CenterChangeListener;
import com.didi.map.flow.overlay.car.MarkerIconProvider;
import com.didi.map.flow.route.NamedItem;

public class SlidingCarParams {
    public Map map;
    public MarkerIconProvider iconSource;
    public NamedItem sceneIdSource;
    public CenterChangeListener dataSource;
    public int refreshIntervalMs;

    public SlidingCarParams(Map map, MarkerIconProvider iconSource, NamedItem sceneIdSource, CenterChangeListener dataSource, int intervalMs) {
        this.map = map;
        this.iconSource = iconSource;
        this.sceneIdSource = sceneIdSource;
        this.dataSource = dataSource;
        this.refreshIntervalMs = intervalMs;
    }
}
