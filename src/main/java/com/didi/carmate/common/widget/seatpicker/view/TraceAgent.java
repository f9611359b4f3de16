package com.didi.carmate.common.widget.seatpicker.view;

import java.util.Map;

/**
 * What the page that opens the seat picker gives its traces: the trace id, the order, how the picker was
 * opened (expand type), extra and common trace params; onConfirm is told when the driver confirms.
 */
public interface TraceAgent {

    String getTraceId();

    String getOrderId();

    /** How the picker was opened (2: opened directly). */
    int getExpandType();

    Map<String, Object> getTraceExtra();

    Map<String, Object> getTraceParams();

    void onConfirm();
}
