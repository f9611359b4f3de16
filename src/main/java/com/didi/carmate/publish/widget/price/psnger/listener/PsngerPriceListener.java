package com.didi.carmate.publish.widget.price.psnger.listener;

import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * The page that hosts the passenger price area: the area tracks under the page's trace.
 */
public interface PsngerPriceListener {
    TraceService getTraceService();
}
