/*
 * Presenter configuration that adds an optional city-selection listener, which the route presenter
 * notifies.
 */
package com.didi.map.flow.overlay.presenter;

import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.route.CitySelectListener;

public class FlowConfig extends PresenterConfig {
    public CitySelectListener listener;
}
