/*
 * Gson-mapped response for creating a passenger order. It adds a scheme and an order id to the
 * base publish response.
 */
package com.didi.carmate.spr.publish.psg.model

import com.didi.carmate.common.model.pub.BtsPubBaseResponse
import com.google.gson.annotations.SerializedName

internal data class SprPubPsgCreateInfo(@SerializedName("scheme") val scheme: String?,
                                           @SerializedName("order_id") val orderId: String?)
    : BtsPubBaseResponse()
