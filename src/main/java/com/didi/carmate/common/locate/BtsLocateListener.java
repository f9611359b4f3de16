/*
 * A DIDILocationListener that also gets each fix as a LatLng with recommend points. It supplies
 * the config that HomeConfigLoader.register reads once, when the listener is registered.
 */
package com.didi.carmate.common.locate;

import com.didi.common.map.model.LatLng;
import com.didi.map.outer.model.RecommendPoint;
import com.didi.sdk.location.DIDILocationListener;

import java.util.List;

/**
 * 定位监听: 定位结果(带推荐上车点)与定位配置
 */
public interface BtsLocateListener extends DIDILocationListener {

    void onLocateResult(LatLng lng, List<RecommendPoint> recomList);

    BtsLocateConfig getLocateConfig();
}
