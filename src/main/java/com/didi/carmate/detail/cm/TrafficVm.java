/*
 * ViewModel with two live values, one for the traffic button and one for the map's traffic layer,
 * plus a toggle for the layer.
 */
package com.didi.carmate.detail.cm;

import androidx.lifecycle.ViewModel;

import com.didi.carmate.detail.base.vm.DetailLiveData;

/**
 * 页面范围内共享的路况: 服务端下发 map_btn.traffic 后显示路况按钮(卡片据此上报路况曝光),
 * 用户打开路况后地图显示路况.
 */
public class TrafficVm extends ViewModel {

    private final DetailLiveData<Boolean> trafficState = new DetailLiveData<>();
    private final DetailLiveData<Boolean> trafficData = new DetailLiveData<>();

    /** 是否显示路况按钮. */
    public DetailLiveData<Boolean> getTrafficState() {
        // The two aliases below return this very object, so all three names share one value and
        // one set of observers.
        return trafficState;
    }

    /** 同 {@link #getTrafficState()}. */
    public DetailLiveData<Boolean> getShowCondition() {
        return trafficState;
    }

    /** 同 {@link #getTrafficState()}. */
    public DetailLiveData<Boolean> getRouteConditionVisible() {
        return trafficState;
    }

    /** 地图是否显示路况. */
    public DetailLiveData<Boolean> getTrafficData() {
        return trafficData;
    }

    public void toggleTraffic() {
        // null counts as off, so the first toggle passes true.
        trafficData.b(!Boolean.TRUE.equals(trafficData.getValue()));
    }
}
