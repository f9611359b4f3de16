package com.didi.carmate.common.widget.seatpicker.view;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * Told when the seat picker closes: canceled is true when the driver closed it without confirming.
 */
public interface SeatPickerCallback {

    default void onResult(boolean canceled) {
    }

    /** What the publish seat picker traces: how it was opened, the trace service and the source id. */
    default int showType() {
        return 0;
    }

    default TraceService traceService() {
        return Logger.trace();
    }

    default String traceId() {
        return "";
    }
}
