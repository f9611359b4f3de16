/*
 * Groups the small picker callbacks: show/hide lifecycle, refresh, confirm/cancel, and time
 * selection with repeat days and text changes.
 */
package com.didi.theonebts.business.order.publish.api;

import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;

public interface PublishPickerCallbacks {
    interface LifecycleListener {
        void onShow();
        void onHide();
    }

    interface RefreshListener {
        void onRefresh();
    }

    interface ConfirmCancelListener {
        void onConfirm();
        void onCancel();
    }

    interface TimePickerCallback {
        void onTimeSelected(BtsTimePickerApiInfo time, int repeatDays);
        void onTextChanged(int timeIndex, String from);
    }
}
