/*
 * Builds map info-window adapters around a plain white TextView, from either text or rich content.
 * etaText formats the remaining distance and ETA shown for the driver.
 */
package com.didi.carmate.detail.spr.psg.a

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.common.richinfo.RichInfoText
import com.didi.carmate.detail.R
import com.didi.galrotra.common.map.marker.UserLocationMarker
import com.didi.galrotra.common.utils.ResourceStrings
import com.didi.common.map.Map

/**
 * 顺路乘客详情页车标气泡: 文字气泡、富文本气泡和ETA文案
 */
object SprPsgInfoWindowHelper {

    fun textInfoWindow(context: Context, text: CharSequence): Map.InfoWindowAdapter {
        val tv = TextView(context)
        tv.setBackgroundColor(Color.WHITE)
        // These padding values are raw pixels, not dp.
        tv.setPadding(16, 8, 16, 8)
        tv.text = text
        return UserLocationMarker.ViewInfoWindowAdapter(tv)
    }

    fun richInfoWindow(context: Context, content: BtsRichInfo): Map.InfoWindowAdapter =
            textInfoWindow(context, RichInfoText(content))

    /**
     * 接驾中(1)为司机到上车点, 送驾中(3)为到终点; 其他状态或ETA未知(<0)时为null
     */
    fun etaText(status: Int, leftEta: Int, leftDistance: Int): String? {
        if (leftEta < 0 || leftDistance < 0) return null
        val format = when (status) {
            1 -> ResourceStrings.getString2(R.string.bts_sctx_driver_com)
            3 -> ResourceStrings.getString2(R.string.bts_light_navi_com)
            else -> return null
        }
        // Distance is floored at 100 m and shown in km with one decimal: 50 m gives "0.1" and 2345
        // m gives "2.3". ETA is floored at 1, so 0 shows as 1. Every X in the template becomes the
        // km value and every Y the ETA.
        val km = String.format("%.1f", Math.max(leftDistance, 100) / 1000.0)
        return format.replace("X", km).replace("Y", "" + Math.max(leftEta, 1))
    }
}
