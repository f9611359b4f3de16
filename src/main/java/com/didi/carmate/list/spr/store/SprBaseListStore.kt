package com.didi.carmate.list.spr.store

import com.didi.carmate.common.store.BtsBaseStore
import com.didi.carmate.microsys.services.trace.TraceEventImpl
import com.didi.carmate.microsys.services.trace.TraceService

abstract class SprBaseListStore(cacheName: String) : BtsBaseStore(cacheName) {

    /**
     * Open so a subclass can supply its own TraceService in place of TraceEventImpl.
     */
    open val tracer: TraceService = TraceEventImpl()

    /** Loads one page of the list (the passenger page's store overrides it). */
    open fun loadPage(orderId: String, offset: Int, limit: Int) {}
}
