/*
 * View model for the driver invite pre-page; it supplies a new DrvPreStore that holds the
 * BtsPreDriverDetailModel.
 */
package com.didi.carmate.detail.pre.drv.vm;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.pre.drv.m.store.DrvPreStore;

/**
 * 车主邀请前置页 ViewModel.
 */
public class DrvPreVm extends BtsBaseVm<BtsPreDriverDetailModel, DrvPreStore> {

    @Override
    protected DrvPreStore createStore() {
        return new DrvPreStore();
    }
}
