/*
 * Shares trace events across one page. track emits a BtsTracer through tracerData, which both
 * getTracerData and getLiveData return, and getTracer returns the view model itself.
 */
package com.didi.carmate.detail.base.vm;

import androidx.lifecycle.ViewModel;

import com.didi.carmate.detail.base.m.m.BtsTracer;

/**
 * 页面范围内共享的埋点: 卡片 track, 页面各控制器观察后上报.
 */
public class BtsTraceVm extends ViewModel {

    private final DetailLiveData<BtsTracer> tracerData = new DetailLiveData<>();

    public DetailLiveData<BtsTracer> getTracerData() {
        return tracerData;
    }

    /** 同 {@link #getTracerData()}. */
    public DetailLiveData<BtsTracer> getLiveData() {
        return tracerData;
    }

    public BtsTraceVm getTracer() {
        return this;
    }

    public void track(BtsTracer tracer) {
        // When called off the main thread this goes through postValue, so only the last tracer set
        // before the main thread runs may reach observers.
        tracerData.b(tracer);
    }
}
