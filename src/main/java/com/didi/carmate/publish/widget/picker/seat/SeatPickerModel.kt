/*
 * Wraps seat picker data with a show type, a source and a picker id that starts at -1.
 */
package com.didi.carmate.publish.widget.picker.seat

import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData

/**
 * 座位picker的数据
 */
class SeatPickerModel(val data: BtsSeatPickerData) {
    var showType = 0
    var source = 0
    var pickerId = -1
}
