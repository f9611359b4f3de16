package com.didi.carmate.spr.publish.psg

import com.didi.carmate.common.net.model.ControlAction
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.spr.publish.psg.model.SprPubPsgOperationInfo
import com.didi.carmate.spr.publish.psg.model.SprPubPsgPriceInfo

/**
 * 乘客发单页算价区要显示的内容
 */
internal class SprPubPsgCalCostModel {
    /** @param loopInterval 轮询算价的间隔（毫秒） */
    class SprPubPsgCalCostInfo(val title: BtsRichInfo?, val subTitle: BtsRichInfo?, val priceInfo: SprPubPsgPriceInfo?,
                               val buttonText: String?, val operationInfo: SprPubPsgOperationInfo?,
                               val loopInterval: Long, val toast: String?, val controlAction: ControlAction?,
                               val showPriceAndButton: Boolean)
}
