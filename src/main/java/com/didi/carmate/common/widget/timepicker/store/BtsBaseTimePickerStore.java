/*
 * Base class for stores that fetch time picker data and report it to one PickerListener.
 * Subclasses build and send the request in loadInfo and say where the picker was opened from in
 * getSource.
 */
package com.didi.carmate.common.widget.timepicker.store;

import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.carmate.common.widget.timepicker.model.BtsTimePickerInfo;

public abstract class BtsBaseTimePickerStore extends BtsBaseStore {

    /**
     * Subclass callbacks check this for null when a response arrives, so clearListener before that
     * point drops the result silently.
     */
    protected PickerListener listener;

    public BtsBaseTimePickerStore() {
        super("BtsTimePicker");
    }

    public void setListener(PickerListener pickerListener) {
        listener = pickerListener;
    }

    public void clearListener() {
        listener = null;
    }

    public abstract String getSource();

    public abstract void loadInfo();

    public interface PickerListener {
        void onError(int errNo, String errMsg);

        void onSuccess(BtsTimePickerInfo info);

        void onFail(BtsTimePickerInfo info);
    }
}
