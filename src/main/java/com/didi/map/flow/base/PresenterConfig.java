/*
 * Mutable holder of public fields that the presenter reads throughout its life. start() writes
 * zoom before passing the config to the registry. context registers the broadcast receiver. The
 * departure and location listeners are optional, because the presenter checks each one for null
 * before use.
 */
package com.didi.map.flow.base;

import android.content.Context;

import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.departure.DepartureData;
import com.didi.map.flow.component.departure.DepartureListener;
import com.didi.map.flow.overlay.car.CenterChangeListener;
import com.didi.map.flow.overlay.car.MarkerIconProvider;
import com.didi.map.flow.route.NamedItem;
import com.didi.map.flow.route.PaddingProvider;

public class PresenterConfig {
    // 最佳缩放等级
    public Float zoom;
    // context
    public Context context;
    /**
     * Defaults to false.
     */
    public boolean enabled = false;
    // id + name of business
    public NamedItem info;
    // 获取偏移量
    public PaddingProvider paddingProvider;
    public MarkerIconProvider mapController;
    public CenterChangeListener mapHelper;
    public DepartureData departureProvider;
    // 图钉移动监听
    public DepartureListener departureListener;
    // 定位的监听
    public LocationHelper.LocationListener locationListener;
}
