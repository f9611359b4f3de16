/*
 * Configuration for LabelPresenter on top of PresenterConfig: a station data source, a listener
 * for station marker taps and info-window clicks, and a city-selection listener.
 */
package com.didi.map.flow.label.presenter;

import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.station.callback.MarkerStationCallback;
import com.didi.map.flow.station.callback.StationCallbackHolder;
import com.didi.map.flow.route.CitySelectListener;

public class LabelParams extends PresenterConfig {
    public StationCallbackHolder dataProvider;
    public MarkerStationCallback markerListener;
    public CitySelectListener bizParams;
}
