/*
 * Lets the host supply the preference picker's display type and trace service.
 */
package com.didi.carmate.common.widget.preferencepicker.view

import com.didi.carmate.microsys.services.trace.TraceService

/**
 * 偏好picker埋点所需：显示类型与埋点服务
 */
interface PreferenceCallback {
    fun showType(): Int

    fun traceService(): TraceService
}
