/*
 * View model for the driver's order detail page. It creates its own DriverMsgModel store and
 * exposes three observable flags: the base class's network error state, arrival at the
 * destination, and trip finished. The two flags held here are created empty.
 */
package com.didi.carmate.detail.drv.vm;

import androidx.lifecycle.LiveData;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.base.vm.DetailLiveData;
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

    private final DetailLiveData<Boolean> arrivedDest = new DetailLiveData<>();
    private final DetailLiveData<Boolean> finished = new DetailLiveData<>();

    /** 网络出错时为 true(内容区撤下), 恢复后为 false(内容区重建); 即无网提示的显示 */
    public LiveData<Boolean> getNetRefresh() {
        // Hands out the base view model's network error data typed as plain LiveData, so this
        // getter gives observers read access only.
        return getNetErrorData();
    }

    /** 车主确认到达终点 */
    public DetailLiveData<Boolean> getArrivedDest() {
        return arrivedDest;
    }

    /** 行程结束(到达终点成功); 重新登录检查时复位 */
    public DetailLiveData<Boolean> getFinished() {
        return finished;
    }
}
