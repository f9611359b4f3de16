package com.didi.carmate.common.widget.timepicker;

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
}
