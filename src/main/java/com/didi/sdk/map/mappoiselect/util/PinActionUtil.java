/*
 * Static helpers that move the map camera to the pin and make a recommended departure marker
 * settle under the pin. Both return quietly on null inputs.
 */
package com.didi.sdk.map.mappoiselect.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.ui.widge.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;

/**
 * 选点大头针的动作：地图移到某点，推荐上车点吸附到大头针上
 */
public class PinActionUtil {

    /** 地图中心移到该点，地图或点为空时不动 */
    public static void animateCamera(Map map, LatLng latLng) {
        if (map == null || latLng == null) {
            return;
        }
        // Animates to the point instead of jumping there.
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * 推荐上车点吸附到大头针：推荐点的标记在 duration 毫秒后收起（大头针落在它的位置上），大头针跳一下
     */
    public static void startAdsorbRecommendAnimation(Map map, final HpDepartureMarker pin,
                                                     final RecommendDepartureMarker recommendMarker, long duration) {
        if (recommendMarker == null) {
            return;
        }
        // The recommended marker's circles go first, before the pin starts its jump.
        recommendMarker.removeCircles();
        if (pin != null) {
            pin.startJumpAnimation(null);
        }
        // The marker is set in the centre only after duration ms have passed on the pin marker's
        // queue; for example, 300 gives the jump 300 ms before the recommended marker settles.
        // With no pin or pin marker, it is set in the centre at once.
        if (pin != null && pin.getMarker() != null) {
            pin.getMarker().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recommendMarker.setInCenter(true);
                }
            }, duration);
        } else {
            recommendMarker.setInCenter(true);
        }
    }
}
