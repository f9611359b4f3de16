/*
 * Plugs the driver detail model, store and view-model types into the shared driver action
 * executor, and supplies its log tag, view-model class and order card lookup.
 */
package com.didi.carmate.detail.cm

import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.detail.base.v.c.store
import com.didi.carmate.detail.drv.vm.DriverMsg
import com.didi.carmate.detail.drv.m.store.DriverMsgModel
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel

/**
 * Action executor for the driver detail page
 */
class BtsActionExecutor4Drv(context: BtsBaseOpActivity) :
        BtsBaseActionExecutor4Drv<BtsDetailDriverModel, DriverMsgModel, DriverMsg>(context) {

    override fun getTag2() = "BtsActionExecutor4Drv"

    override fun getVmClass2() = DriverMsg::class.java

    /**
     * Reads the card from the store, so the base class's free_order check sees the stored order
     * rather than the base getP4dCard, which returns null.
     */
    override fun findCard(orderId: String?): BtsDetailDriverModel.P4dCard? = store.getP4dCard(orderId)
}
