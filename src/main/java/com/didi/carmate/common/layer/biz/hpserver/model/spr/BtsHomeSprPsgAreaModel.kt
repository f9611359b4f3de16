/*
 * Adds an area_list of BtsHomeSprPsgAreaItem entries to the shared tab fields. It starts empty.
 */
package com.didi.carmate.common.layer.biz.hpserver.model.spr

import com.google.gson.annotations.SerializedName

class BtsHomeSprPsgAreaModel : BtsHomeSprAreaBase() {

    @SerializedName("area_list")
    var areaList: List<BtsHomeSprPsgAreaItem> = ArrayList()

}
