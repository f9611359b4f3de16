/*
 * Base for the by-way pick-up entry views, such as a bar or a radar button: each subclass lays out
 * its own content from the trip model in bind, sends clicks to the given listener, and shows the
 * matching state through setActionSelected.
 */
package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel

/**
 * 顺路司机详情的顺路接人入口(条或雷达按钮): 绑定接人信息, 点击交给 listener, 选中表示正在匹配
 */
abstract class SprByWayPickupView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    abstract fun bind(data: SprDrvDetailModel, listener: OnClickListener)

    abstract fun setActionSelected(selected: Boolean)
}
