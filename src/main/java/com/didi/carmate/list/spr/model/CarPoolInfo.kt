/*
 * Gson model of a route's carpool state: a title and a flag for whether every seat is taken.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo

data class CarPoolInfo(
        /**
         * 是否全部满员 0/1
         */
        var status: Int,
        /**
         * 标题
         */
        var title: BtsRichInfo?
) : BtsGsonStruct {
    // 是否所有座位已接单
    fun acceptAllSeats(): Boolean {
        // Only status 1 counts as all seats accepted; 0 or any other value gives false.
        return status == 1
    }
}
