package com.didi.carmate.list.spr.model

import com.didi.carmate.common.model.BtsGsonStruct
import com.didi.carmate.common.richinfo.BtsRichInfo

/**
 * 列表页横幅提示
 */
data class ListDrvTip(
        /**
         * 横幅文案
         */
        var desc: BtsRichInfo?,
        /**
         * 横幅链接
         */
        var url: String?,
        /**
         * 横幅图标
         */
        var icon: ListDrvTipIcon?,
        var duration: Int?
) : BtsGsonStruct
