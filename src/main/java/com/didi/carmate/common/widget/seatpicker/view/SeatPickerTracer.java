/*
 * Static reporters for the show, confirm and cancel events of the seat picker dialog. Each method
 * builds one trace event from its fixed keys, adds the caller's maps after them and reports it at
 * once.
 */
package com.didi.carmate.common.widget.seatpicker.view;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;

import java.util.Map;

/**
 * 选座弹窗的展示、确认与取消埋点。
 */
final class SeatPickerTracer {

    /**
     * The constructor is private because the class is used only through its static methods.
     */
    private SeatPickerTracer() {
    }

    static void traceShow(int expandType, boolean multiCar, String traceId, Map<String, Object> carReport, Map<String, Object> extra) {
        // multiCar goes out as 1 or 0, and the fixed keys are added before carReport and extra.
        TraceEventAdder event = Logger.getTraceService().createEvent("beat_d_seat_picker_sw")
                .add("expand_type", expandType)
                .add("is_multi_car", multiCar ? 1 : 0)
                .add("trace_id", traceId);
        event.addAll(carReport).addAll(extra).report();
    }

    static void traceConfirm(int seatNum, String carNumber, boolean haveFriend, String traceId, int carpooling,
                             Map<String, Object> carLimitParams, Map<String, Object> extra) {
        // carpooling is passed through as the int it is, while haveFriend is turned into 1 or 0.
        Logger.getTraceService().createEvent("beat_d_seat_picker_ck")
                .add("seat_num", seatNum)
                .add("car_number", carNumber)
                .add("have_friend", haveFriend ? 1 : 0)
                .add("carpooling", carpooling)
                .add("trace_id", traceId)
                .addAll(carLimitParams)
                .addAll(extra)
                .report();
    }

    /**
     * The cancel event carries no seat or car data, only carpooling, the trace id and extra.
     */
    static void traceDismiss(String traceId, int carpooling, Map<String, Object> extra) {
        Logger.getTraceService().createEvent("beat_d_seat_picker_cancel")
                .add("carpooling", carpooling)
                .add("trace_id", traceId)
                .addAll(extra)
                .report();
    }
}
