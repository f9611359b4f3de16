/*
 * Holds the JSON-mapped fields shared by BtsHomeSprDrvAreaModel and BtsHomeSprPsgAreaModel: the
 * selected tab type and the tab list. It also keeps constants for tab type values and preference
 * key names.
 */
package com.didi.carmate.common.layer.biz.hpserver.model.spr

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeAreaBase
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePubAreaTab
import com.didi.carmate.common.model.BtsGsonStruct
import com.google.gson.annotations.SerializedName

open class BtsHomeSprAreaBase : BtsHomeAreaBase(), BtsGsonStruct {

    /**
     * Stays null when the JSON omits selected_type.
     */
    @SerializedName("selected_type")
    var selectedType: Int? = null

    @SerializedName("tabs")
    var tabList: List<BtsHomePubAreaTab>? = null

    companion object {
        const val TAB_SFC = 3
        const val TAB_SPR = 4
        /**
         * Lies outside the tab values 3 and 4.
         */
        const val TAB_NONE = -1

        /**
         * The DRV and PSG keys differ only in their first character.
         */
        const val SP_KEK_SELECTED_DRV = "1bts_hp_pub_area_tab"
        const val SP_KEK_SELECTED_PSG = "0bts_hp_pub_area_tab"
    }

}
