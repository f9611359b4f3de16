/*
 * Gson model of one driver route in the list. Every field is nullable, so a key missing from the
 * JSON leaves its field null, and @SerializedName maps the snake_case keys.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

data class ListDRVRouteInfo(
        var status: Int?,
        @SerializedName("route_id") var routeId: String?,
        @SerializedName("start_time") var startTime: Int?,
        @SerializedName("end_time") var endTime: Int?,
        @SerializedName("car_id") var carId: String?,
        @SerializedName("seat_count") var seatCount: Int?,
        @SerializedName("have_friend") var haveFriend: Int?,
        @SerializedName("action_params") var actionParams: String?,
        @SerializedName("depart_type") var departType:Int?) : BtsGsonStruct
