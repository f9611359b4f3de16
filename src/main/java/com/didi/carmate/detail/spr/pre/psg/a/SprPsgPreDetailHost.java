/*
 * A view model shared by the page's controllers. It creates the page store and exposes two
 * DetailLiveData channels: one for the price breakdown the user opens, and one for integer events
 * from the trip card's child views.
 */
package com.didi.carmate.detail.spr.pre.psg.a;

import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.base.vm.DetailLiveData;
import com.didi.carmate.detail.spr.pre.psg.m.a.SprPsgPreDetailStore;
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel;

/**
 * 顺路乘客行程前详情页 ViewModel: 页面各控制器共用, 另传价格明细点击和卡片子控件事件.
 */
public class SprPsgPreDetailHost extends BtsBaseVm<SprPsgPreDetailModel, SprPsgPreDetailStore> {

    /** 点开的价格明细. */
    private final DetailLiveData<BtsDisplayPrice> priceDetail = new DetailLiveData<>();

    /** 行程卡片子控件的事件. */
    private final DetailLiveData<Integer> childEvent = new DetailLiveData<>();

    @Override
    protected SprPsgPreDetailStore createStore() {
        // Passes this host in so that the store's updateState can call back into setState.
        return new SprPsgPreDetailStore(this);
    }

    public DetailLiveData<BtsDisplayPrice> priceDetailEvent() {
        return priceDetail;
    }

    /** 同 {@link #priceDetailEvent()}. */
    public DetailLiveData<BtsDisplayPrice> getPriceLiveData() {
        return priceDetail;
    }

    public DetailLiveData<Integer> childEvent() {
        return childEvent;
    }
}
