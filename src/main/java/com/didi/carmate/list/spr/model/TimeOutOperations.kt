/*
 * Carries one operation entry's texts, start and end background colors, link, corner mark, status
 * and type, and picks a fallback drawable from the type.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.list.ListResources
import com.google.gson.annotations.SerializedName

data class TimeOutOperations(
        var icon: String?,
        var title: String?,
        var subtitle: String?,
        @SerializedName("start_bg_color")
        var startBgColor: String?,
        @SerializedName("end_bg_color")
        var endBgColor: String?,
        var url: String?,                   //  跳转url
        var type: Int?,
        @SerializedName("task_corner_mark")
        var cornerMark: BtsRichInfo?,
        @SerializedName("by_way_status")
        var byWayStatus: Int
) : BtsGsonStruct {

    companion object {
        const val OPERATION_ADD_SITE_TYPE = 1
        const val MODIFY_CONDITIONS_TYPE = 2
        /**
         * Aliases OPERATION_ADD_SITE_TYPE, so a type of 1 stands for both kinds.
         */
        const val TAKE_ORDER_THE_WAY_TYPE = OPERATION_ADD_SITE_TYPE
    }


    /** 默认的 place holder */
    fun getDefaultPlaceHolder(): Int{
        // A null type or any value other than 1, such as 2, selects the modify-conditions icon.
        // Only 1 selects the take-order icon.
        return if(type == null || type != OPERATION_ADD_SITE_TYPE){
            ListResources.ListDrawables.modify_conditions_icon
        }else{
            ListResources.ListDrawables.take_order_the_way_icon
        }
    }

}
