/*
 * Time picker version of PickerContract using TimePickerModel. TimeSelectView reports a single
 * timestamp or a start and end pair, while TimeRangeView reports edits as a timestamp, a minute
 * value and an int isTypeStart argument.
 */
package com.didi.theonebts.business.order.publish.api.picker;

public interface TimePickerContract extends PickerContract<TimePickerModel> {

    interface TimeSelectView extends PickerCallback {

        void onTimeSelected(long timestamp);

        void onTimeRangeSelected(long startTimestamp, long endTimestamp);

        void showDialog();

        void onDismiss();
    }

    interface TimeRangeView  extends PickerCallback {

        void onTimeChanged(long timestamp, int minute, int isTypeStart);

        void onCancel();
    }
}
