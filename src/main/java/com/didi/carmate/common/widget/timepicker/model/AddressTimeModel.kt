/*
 * Holds the times of a departure-time picker plus its display texts, ids and the route's two
 * addresses.
 */
package com.didi.carmate.common.widget.timepicker.model

import com.didi.carmate.common.map.model.Address

/**
 * 出发时间picker的数据，以秒计；deadline大于0时再选最晚出发时间
 */
class AddressTimeModel(val time: Long, val deadline: Long) {
    var showType = 0
    var source = 0
    var pickerId = -1
    var startAddress: Address? = null
    var endAddress: Address? = null
    var title: String? = null
    var subtitle: String? = null
    var hint: String? = null

    /**
     * Address-only models start with time and deadline at 0.
     */
    constructor(startAddress: Address?, endAddress: Address?) : this(0, 0) {
        this.startAddress = startAddress
        this.endAddress = endAddress
    }
}
