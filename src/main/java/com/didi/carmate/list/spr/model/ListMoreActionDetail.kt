/*
 * Describes one action entry with its text, icon url, link and numeric type, the type also
 * choosing a local fallback drawable.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.list.ListResources
import com.google.gson.annotations.SerializedName

data class ListMoreActionDetail(var text: String?, @SerializedName("icon_url")
                                var icon: String?, var url: String?,
                                var type: Int?) :
        BtsGsonStruct {

    /**
     * Types 2, 5 and 6 get their own icons, while a null type or any other value falls back to the
     * favorite routes icon.
     */
    fun getDefaultPlaceHolder(): Int {
        return when (type) {
            2 -> ListResources.ListDrawables.cancel_the_trip_icon
            5 -> ListResources.ListDrawables.modify_the_itinerary_icon
            6 -> ListResources.ListDrawables.switch_routes_icon
            else -> ListResources.ListDrawables.favorite_routes_icon
        };
    }
}
