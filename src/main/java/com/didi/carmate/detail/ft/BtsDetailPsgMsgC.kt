/*
 * Binds the generic message manager to the passenger-side model, store and view-model types,
 * passing 0 where the driver variant passes 1. getVmClass2 returns the concrete PassengerMsg class
 * for runtime use.
 */
package com.didi.carmate.detail.ft

import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.psg.vm.PassengerMsg
import com.didi.carmate.detail.psg.m.store.PassengerMsgModel
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel

class BtsDetailPsgMsgC(detailContext: DetailContext)
    : BtsMsgManagerC<BtsDetailPsngerModel, PassengerMsgModel, PassengerMsg>(detailContext, 0) {

    override fun getVmClass2(): Class<PassengerMsg> {
        return PassengerMsg::class.java
    }
}
