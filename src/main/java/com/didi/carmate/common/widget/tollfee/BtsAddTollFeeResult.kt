/*
 * Result model for adding a toll fee, carrying the updated payment info read from the
 * "price_detail" JSON key, which may be null.
 */
package com.didi.carmate.common.widget.tollfee

import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo
import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

data class BtsAddTollFeeResult(
        //更新后的支付信息
        @SerializedName("price_detail")
        val payInfo: BtsPayInfo?
) : BtsBaseObject()
