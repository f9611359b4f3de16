package com.didi.carmate.common.widget.seatpicker.view;

/**
 * Told when the seat picker closes: canceled is true when the driver closed it without confirming.
 */
public interface SeatPickerCallback {

    default void onResult(boolean canceled) {
    }
}
