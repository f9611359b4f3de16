/*
 * Holds a polygon map setting as read through Gson's SerializedName keys: distance choices with a
 * max limit, a center point, polygon vertices, a reverse flag, a show-map flag and a start/end
 * type. Integer flags count as true only when they equal 1, and settingName is marked Transient so
 * Gson skips it.
 */
package com.didi.galrotra.common.layer.biz.drvautoinvite.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.net.model.BtsBaseObject
import com.google.gson.annotations.SerializedName

/**
 * 多边形下发
 */
data class BtsMapPolygonInfo(
        /* 距离限制 */
        @SerializedName("limit")
        var limit: LimitInfo ?= null,
        /* 距离范围及已选项 */
        @SerializedName("distance")
        var distanceList: List<DistanceItem> ?= null,
        /* 多边形中心点 */
        @SerializedName("center")
        var centerInfo: PolygonLatLng ?= null,
        /* 多边形选择状态 */
        @SerializedName("reverse")
        var reverseInfo: ReverseInfo ?= null,
        /* 是否显示多边形 1=显示 */
        @SerializedName("show_map")
        var showMap: Int ?= 0,
        /* 多边形下发点 */
        @SerializedName("polygon")
        var polygonList: List<PolygonLatLng> ?= null,

        /* 多边形类型 */
        @SerializedName("type")
        var type: Int = POLYGON_TYPE_START,

        /* 设置项名称，不参与序列化 */
        @Transient
        var settingName: String?= null

) :BtsBaseObject(), BtsGsonStruct {

    /**
     * Type values; new instances default to POLYGON_TYPE_START.
     */
    companion object {
        const val POLYGON_TYPE_START = 0
        const val POLYGON_TYPE_END = 1

        /**
         * Sentinel matched against DistanceItem.value by isCustomDistance.
         */
        const val DISTANCE_CUSTOM = "-1"
    }

    /**
     * 距离范围限制
     */
    data class LimitInfo(
            @SerializedName("max")
            var max: String ?= null
    ) : BtsGsonStruct

    /**
     * 距离范围
     */
    data class DistanceItem(
            @SerializedName("text")
            var text: String ?= null,
            @SerializedName("value")
            var value: String ?= null,
            @SerializedName("select")
            var select: Int = 0
    ): BtsGsonStruct {
        /**
         * Only 1 counts as selected, so a value such as 2 reads as false.
         */
        fun isSelect() = select == 1

        /**
         * Writes just 1 or 0, so isSelect returns exactly the flag that was set.
         */
        fun setSelectStatus(select: Boolean) {
            this.select = if (select) 1 else 0
        }

        /**
         * A null value simply compares unequal and yields false.
         */
        fun isCustomDistance() = DISTANCE_CUSTOM == value
    }

    /**
     * 多边形点/地图中心点
     */
    data class PolygonLatLng(
            @SerializedName("lat")
            var lat: Double = 0.0,
            @SerializedName("lng")
            var lng: Double = 0.0,
            @SerializedName("name")
            var name: String ?= null
    ) : BtsGsonStruct

    /**
     * 多边形选择状态
     */
    data class ReverseInfo(
            @SerializedName("enable")
            var enable: Int = 0
    ) : BtsGsonStruct

    /**
     * A null, 0 or any other value except 1 means the map is hidden.
     */
    fun isShowMap() = showMap == 1
}
