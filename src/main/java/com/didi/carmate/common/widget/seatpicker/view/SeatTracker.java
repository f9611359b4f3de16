/*
 * Static reporters for taps inside the seat picker: choosing a car, choosing a seat count, the
 * friend and carpool toggles, and the add-car entry. Each method sends one event, with order_id
 * where it takes one, followed by the caller's maps.
 */
package com.didi.carmate.common.widget.seatpicker.view;

import com.didi.carmate.microsys.Logger;

import java.util.Map;

/**
 * 选座弹窗内的操作埋点：选车、选座、带亲友、拼车、添加车辆。
 */
final class SeatTracker {

    /**
     * The constructor is private because the class holds only static methods.
     */
    private SeatTracker() {
    }

    static void traceCarSelect(String carNumber, String orderId, Map<String, Object> carReport, Map<String, Object> params) {
        Logger.getTraceService().createEvent("beat_d_seat_car_ck")
                .add("car_number", carNumber)
                .add("order_id", orderId)
                .addAll(carReport)
                .addAll(params)
                .report();
    }

    /**
     * seatNum is sent as given, with no range check.
     */
    static void traceSeatSelected(int seatNum, String orderId, Map<String, Object> params) {
        Logger.getTraceService().createEvent("beat_d_seat_num_ck")
                .add("seat_num", seatNum)
                .add("order_id", orderId)
                .addAll(params)
                .report();
    }

    /**
     * checked is sent as 1 or 0, and traceCarpooling encodes it the same way.
     */
    static void traceHaveFriend(boolean checked, String orderId, Map<String, Object> params) {
        Logger.getTraceService().createEvent("beat_d_seat_friend_ck")
                .add("checked", checked ? 1 : 0)
                .add("order_id", orderId)
                .addAll(params)
                .report();
    }

    static void traceCarpooling(boolean checked, String orderId, Map<String, Object> params) {
        Logger.getTraceService().createEvent("beat_d_seat_carpool_ck")
                .add("checked", checked ? 1 : 0)
                .add("order_id", orderId)
                .addAll(params)
                .report();
    }

    /**
     * The add-car tap carries no car number or order id, only the two maps.
     */
    static void traceCarAdd(Map<String, Object> carReport, Map<String, Object> params) {
        Logger.getTraceService().createEvent("beat_d_seat_car_add_ck")
                .addAll(carReport)
                .addAll(params)
                .report();
    }
}
