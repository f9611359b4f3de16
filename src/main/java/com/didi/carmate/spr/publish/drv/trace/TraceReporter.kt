/*
 * Reports the driver publish page's trace events through Logger.trace(). Each method names one
 * event, adds its own fields, then adds every entry of the given info map (such as the route
 * params a RouteTracker holds) and reports it.
 */
package com.didi.carmate.spr.publish.drv.trace

import com.didi.carmate.microsys.Logger

/**
 * Trace events of the driver's spr publish page.
 */
object TraceReporter {

    /**
     * @param type 1: both routes taken, 2: one route
     */
    @JvmStatic
    fun traceRouteSwitch(label: String?, type: Int, info: Map<String, Any?>?) {
        Logger.trace().event("spr_pub_drv_route_switch").add("label", label).add("type", type).addAll(info).report()
    }

    @JvmStatic
    fun traceFromClick(fromName: String?, info: Map<String, Any?>?) {
        Logger.trace().event("spr_pub_drv_from_ck").add("from_name", fromName).addAll(info).report()
    }

    @JvmStatic
    fun traceToClick(toName: String?, info: Map<String, Any?>?) {
        Logger.trace().event("spr_pub_drv_to_ck").add("to_name", toName).addAll(info).report()
    }
}
