package com.didi.carmate.detail.view.widget;

/**
 * Receives the picker's confirm, toggle and cancel events from its user.
 */
public interface PickerCallback {

    /**
     * @param callback callback for tick and stop
     */
    void onConfirm(int hours, int mins, int day, TickListener callback);

    void onToggle(boolean isOpening);

    void onCancel();
}
