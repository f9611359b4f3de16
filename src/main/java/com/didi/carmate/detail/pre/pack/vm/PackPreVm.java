/*
 * View model for the pack pre-page; it creates its PackPreStore with itself, so the store can call
 * setState back on it.
 */
package com.didi.carmate.detail.pre.pack.vm;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.m.store.PackPreStore;

/**
 * 车主包裹单(打包邀请)前置页 ViewModel.
 */
public class PackPreVm extends BtsBaseVm<BtsPackDetailModel, PackPreStore> {

    @Override
    protected PackPreStore createStore() {
        return new PackPreStore(this);
    }
}
