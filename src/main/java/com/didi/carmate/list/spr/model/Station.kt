package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import java.io.Serializable

/**
 * 途径点
 */
data class Station(
        var title: String?
        , var count: Int
        , var lat: Double
        , var lng: Double
        , var list: List<SiteItem>?
) : BtsGsonStruct, Serializable
