package com.didi.carmate.detail.spr.psg.vm;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel;
import com.didi.carmate.detail.spr.psg.m.store.DetailState;

/**
 * 顺路乘客行程详情页 ViewModel.
 */
public class DetailVm extends BtsBaseVm<SprPsgDetailModel, DetailState> {

    @Override
    protected DetailState createStore() {
        return new DetailState(this);
    }
}
