package com.didi.carmate.detail.spr.drv.v.v

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 顺路卡片底部的操作条
 */
class SprCardActionBar @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr)
