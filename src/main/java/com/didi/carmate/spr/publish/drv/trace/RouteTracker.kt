package com.didi.carmate.spr.publish.drv.trace

/**
 * The trace params of the route being published (route id, from/to...); each trace event of the
 * page carries them.
 */
class RouteTracker(private val params: Map<String, Any?> = emptyMap()) {

    fun traceInfo(): Map<String, Any?> = params

    fun getTraceInfo(): Map<String, Any?> = traceInfo()
}
