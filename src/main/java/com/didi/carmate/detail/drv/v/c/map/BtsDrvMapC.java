package com.didi.carmate.detail.drv.v.c.map;

import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.drv.m.store.DriverMsgModel;
import com.didi.carmate.detail.drv.vm.DriverMsg;

/**
 * 车主订单详情页的地图: 与页面共用 DriverMsg, 页面内导航时在地图下方加导航信息栏
 */
public class BtsDrvMapC extends BtsDriverMapC<BtsDetailDriverModel, DriverMsgModel, DriverMsg> {

    public BtsDrvMapC(DetailContext context) {
        super(context);
    }

    @Override
    public Class<DriverMsg> getVmClass2() {
        return DriverMsg.class;
    }

    /**
     * 导航信息栏, 每次开始导航时新建
     */
    @Override
    protected BtsNaviC<?, ?, ?> clearScreenOn() {
        return new BtsNaviC<BtsDetailDriverModel, DriverMsgModel, DriverMsg>(getDetailContext()) {
            @Override
            public Class<DriverMsg> getVmClass2() {
                return DriverMsg.class;
            }
        };
    }
}
