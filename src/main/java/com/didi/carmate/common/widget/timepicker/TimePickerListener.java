package com.didi.carmate.common.widget.timepicker;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * What the picker asks its page for its traces: the order, where the page was opened from, and the
 * source type that the from-source maps to.
 */
public class TimePickerListener {

    public String getTitle() {
        return "";
    }

    public String getOrderId() {
        return "";
    }

    public String getFromSource() {
        return "";
    }

    /** "0" when the from-source maps to no type. */
    public String getSourceType() {
        return "0";
    }

    /** What the publish pickers trace: how the picker was opened, the trace service and the source id. */
    public int showType() {
        return 0;
    }

    public TraceService traceService() {
        return Logger.trace();
    }

    public String traceId() {
        return "";
    }

    /** What the passenger publish picker asks: how many pickers the page showed, its trace service and page id. */
    public int getCurrentCount() {
        return 0;
    }

    public TraceService getTraceService() {
        return Logger.trace();
    }

    public String getPageId() {
        return "";
    }
}
