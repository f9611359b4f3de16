/*
 * Adds the calls through which the driver page hands each kind of picker result back to the view
 * model. SprPubDrvVM implements them.
 */
package com.didi.carmate.spr.publish.drv

import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.widget.BtsTimePickerResult
import com.didi.carmate.common.widget.preferencepicker.model.BtsDrvPreferencePickerResultData
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData
import com.didi.carmate.spr.publish.base.PickerViewModel

/**
 * 司机发布页picker选好的结果回到这里
 */
abstract class DrvPickerViewModel : PickerViewModel() {

    /**
     * deadline defaults to null, so a caller may pass only the chosen time.
     */
    abstract fun updateTime(time: BtsTimePickerResult, deadline: BtsTimePickerResult? = null)

    abstract fun updateSeat(seat: BtsSeatPickerData.SeatResult)

    abstract fun updatePreference(preference: BtsDrvPreferencePickerResultData)

    /** @param pickerId 1 起点，2 终点 */
    abstract fun updateAddress(address: Address, pickerId: Int)
}
