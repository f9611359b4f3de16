package com.didi.carmate.detail.drv.vm;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.drv.m.store.DriverMsgModel;

/**
 * 车主订单详情页 ViewModel.
 */
public class DriverMsg extends BtsBaseVm<BtsDetailDriverModel, DriverMsgModel> {

    @Override
    protected DriverMsgModel createStore() {
        return new DriverMsgModel();
    }
}
