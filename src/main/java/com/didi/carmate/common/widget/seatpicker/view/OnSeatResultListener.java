package com.didi.carmate.common.widget.seatpicker.view;

import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;

/**
 * Hears the seat result the driver confirmed in the seat picker.
 */
public interface OnSeatResultListener {

    void onSeatPicked(BtsSeatPickerData.SeatResult result);
}
