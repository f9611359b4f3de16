/*
 * Gson model of a list banner's icon, holding its image URL.
 */
package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct

data class ListDrvTipIcon(
        /**
         * 图标地址
         */
        var url: String?
) : BtsGsonStruct
