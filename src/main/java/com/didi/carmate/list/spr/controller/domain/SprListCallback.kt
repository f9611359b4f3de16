/*
 * The one method gets the update result plus an update type that may be null.
 */
package com.didi.carmate.list.spr.controller.domain

import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult

/**
 * 等待页改行程（时间）成功后的回调
 */
interface SprListCallback {
    fun onUpdated(result: BtsDrvSeatUpdateInfoResult, updateType: Int?)
}
