/*
 * Binds the generic message manager to the driver-side model, store and view-model types, passing
 * 1 where the passenger variant passes 0. getVmClass2 supplies the runtime class that erased
 * generics cannot.
 */
package com.didi.carmate.detail.ft

import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.drv.vm.DriverMsg
import com.didi.carmate.detail.drv.m.store.DriverMsgModel
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel

class BtsDetailDrvMsgC(detailContext: DetailContext)
    : BtsMsgManagerC<BtsDetailDriverModel, DriverMsgModel, DriverMsg>(detailContext, 1) {

    override fun getVmClass2(): Class<DriverMsg> {
        return DriverMsg::class.java
    }
}
