/*
 * Presenter config holding the marker event callback, the registry that supplies car markers and
 * driver locations, the city-selection callback and the count provider used for sliding timing.
 */
package com.didi.map.flow.sliding;

import com.didi.map.flow.route.CitySelectListener;
import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.marker.listener.CountProvider;
import com.didi.map.flow.marker.listener.ListenerRegistry;
import com.didi.map.flow.marker.listener.MarkerEventListener;

public class CarSlidingParams extends PresenterConfig {
    public MarkerEventListener markerListener;
    public ListenerRegistry dataSource;
    public CitySelectListener flowCallback;
    public CountProvider slidingConfig;
}
