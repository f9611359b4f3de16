/*
 * Default trace service for the number picker, returning Logger.trace(); subclasses may override
 * it.
 */
package com.didi.carmate.common.widget.numpicker

import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.trace.TraceService

/**
 * 人数picker向页面要的埋点服务
 */
open class NumPickerCallback {
    open fun getTraceService(): TraceService = Logger.trace()
}
