/*
 * Reports when the publish page's time or number picker is shown, tagged with its show type; with
 * a null trace service the ?. chain skips the report entirely.
 */
package com.didi.carmate.publish.trace

import com.didi.carmate.microsys.services.trace.TraceService

/**
 * 发布页picker弹出的埋点
 */
object PublishReporter {
    @JvmStatic
    fun reportTimePickerResult(showType: Int, traceService: TraceService?) {
        traceService?.event("beat_p_pub_time_sw")?.add("show_type", showType)?.report()
    }

    @JvmStatic
    fun reportNumberPickerResult(showType: Int, traceService: TraceService?) {
        traceService?.event("beat_p_pub_num_sw")?.add("show_type", showType)?.report()
    }
}
