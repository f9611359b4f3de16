/*
 * Carries either the setup of a start or end picker or the address brought back by an address
 * page, depending on the constructor. The result constructor reads an address only for the listed
 * request and result code pairs. It leaves the address null otherwise, including when the extra is
 * missing or of another type.
 */
package com.didi.carmate.publish.widget.picker.time.view

import android.app.Activity
import android.content.Intent
import com.didi.carmate.common.map.model.Address
import com.sdk.address.address.AddressResult

/**
 * 起终点picker的数据（时间以秒计），或选址页带回的结果
 */
class TimePickerResult {
    var showType = 0
    var source = 0
    var pickerId = -1
    var time = 0L
    var deadline = 0L
    var timeRange = false
    var title: String? = null
    var subtitle: String? = null
    private var address: Address? = null

    /** @param changed 是否已改过（打开picker时为false） */
    constructor(time: Long, deadline: Long, changed: Boolean, timeRange: Boolean, title: String?, subtitle: String?) {
        this.time = time
        this.deadline = deadline
        this.timeRange = timeRange
        this.title = title
        this.subtitle = subtitle
    }

    /** 与发布页选址的结果码一致：103 城市路线，10002/1000 选址页 */
    constructor(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 103 && resultCode == 100) {
            address = data?.getSerializableExtra("address_result") as? Address
        } else if ((requestCode == 10002 || requestCode == 1000) && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("ExtraAddressResult") as? AddressResult)?.let { address = Address(it.address) }
        }
    }

    /**
     * Null unless the result constructor found an address.
     */
    fun address(): Address? = address
}
