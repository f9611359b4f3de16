/*
 * The pickerId passed to onAddressPicked is the one given to TimePickerView.setData, and onDismiss
 * follows it with the same id.
 */
package com.didi.carmate.publish.widget.picker.time.view

import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.map.sug.SugLauncher
import com.didi.carmate.common.widget.timepicker.model.TimePickerModel

/**
 * 起终点picker的回调：由页面打开选址页，选好（取消为null）的地址交给页面
 */
interface TimePickerViewListener : TimePickerModel.Callback {
    fun launchAddressSearch(sugLauncher: SugLauncher)

    fun onAddressPicked(pickerId: Int, address: Address?)
}
