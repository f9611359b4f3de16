package com.didi.carmate.detail.spr.route

import com.didi.carmate.common.model.BtsBaseAlertInfoObject

/**
 * 路线确认的结果.
 */
open class SprRouteResult : BtsBaseAlertInfoObject()
