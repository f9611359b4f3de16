package com.didi.carmate.common.widget.preferencepicker.model

import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel

/**
 * 偏好picker的标题、可选标签与已选标签
 */
class PreferenceData(val title: String?, val options: List<BtsAACheckLabel.CheckLabelItem>,
                     val selectedOptions: List<BtsAACheckLabel.CheckLabelItem>)
