/*
 * Ties the shared map-area component to the pack pre-order page by fixing its model, store and
 * view-model types; it only passes the context up and names PackPreVm.
 */
package com.didi.carmate.detail.pre;

import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.pre.pack.m.store.PackPreStore;
import com.didi.carmate.detail.pre.pack.vm.PackPreVm;

/**
 * <p>描述:前置页的地图区域
 */
public final class BtsPackPreMapC extends BtsCommonMapC<BtsPackDetailModel, PackPreStore, PackPreVm> {

    public BtsPackPreMapC(DetailContext context) {
        super(context);
    }

    /**
     * Supplies PackPreVm.class, which matches the third type argument given to BtsCommonMapC.
     */
    @Override
    public Class<PackPreVm> getVmClass2() {
        return PackPreVm.class;
    }
}
