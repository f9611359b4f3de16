package com.didi.carmate.detail.map.sctx

import android.graphics.Bitmap

/**
 * 小驾要用的图片: 车标与乘客头像(按用户 id); 有图片没取到时 isSuccess 为 false
 */
class SctxResource(private val success: Boolean, val carMarker: Bitmap?, val avatarMap: Map<String, Bitmap>?) {
    fun isSuccess() = success
}
