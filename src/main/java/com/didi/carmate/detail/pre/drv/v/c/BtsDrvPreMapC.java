/*
 * Map controller for the driver's invite pre-page: it hands the page context to the shared map
 * base and names DrvPreVm as the view model type the map works against.
 */
package com.didi.carmate.detail.pre.drv.v.c;

import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.map.BtsCommonMapC;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.pre.drv.m.store.DrvPreStore;
import com.didi.carmate.detail.pre.drv.vm.DrvPreVm;

/**
 * 车主邀请前置页的地图区域.
 */
public final class BtsDrvPreMapC extends BtsCommonMapC<BtsPreDriverDetailModel, DrvPreStore, DrvPreVm> {

    public BtsDrvPreMapC(DetailContext context) {
        super(context);
    }

    @Override
    public Class<DrvPreVm> getVmClass2() {
        return DrvPreVm.class;
    }
}
