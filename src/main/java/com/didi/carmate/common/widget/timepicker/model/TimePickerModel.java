package com.didi.carmate.common.widget.timepicker.model;

/**
 * A picker that a publish page shows over itself with data of type T. The page keeps at most one
 * showing and hears through Callback when it goes away.
 */
public abstract class TimePickerModel<T> {

    public abstract boolean isShowing();

    public abstract void dismiss();

    public interface Callback {
        /** The picker of this id was dismissed. */
        void onDismiss(int pickerId);
    }
}
