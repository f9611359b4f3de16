/*
 * Shows a DateTimePickerMenu built from the given config and reports the chosen time to the result
 * callback as a reserve-type BtsTimePickerResult. Callers set the optional error callback and
 * listener before show(). show() builds a new menu on each call and keeps it, so isShowing() and
 * dismiss() act on the latest one.
 */
package com.didi.carmate.common.widget.timepicker;

import android.app.Activity;

import com.didi.carmate.common.widget.BtsTimePickerResult;
import com.didi.carmate.common.widget.DateTimePickerMenu;
import com.didi.carmate.common.widget.TimePickerSource;
import com.didi.carmate.microsys.Logger;

/**
 * The departure-time picker of a page (a DateTimePickerMenu over the given config): confirm hands
 * the picked time to the result callback as a reserve time; without a config the error callback is
 * told and nothing shows.
 */
public class BtsTimePickerDialog {

    private static final String TAG = "BtsTimePickerDialog";

    private final Activity activity;
    private final TimePickerSource config;
    private final TimePickerResultCallback resultCallback;
    private TimePickerErrorCallback errorCallback;
    private TimePickerListener listener;
    private DateTimePickerMenu menu;

    public BtsTimePickerDialog(Activity activity, TimePickerSource config, TimePickerResultCallback resultCallback) {
        this.activity = activity;
        this.config = config;
        this.resultCallback = resultCallback;
    }

    public void setErrorCallback(TimePickerErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setListener(TimePickerListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A missing or finishing activity makes show() return without any callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (config == null) {
            if (errorCallback != null) {
                // -1 is the error number for a missing config; no menu is created in that case.
                errorCallback.onError(-1, "no time picker config");
            }
            return;
        }
        // The listener is only read here, for the log line with the order, from-source and source
        // type.
        if (listener != null) {
            Logger.get().info(TAG, "show for order " + listener.getOrderId() + ", from " + listener.getFromSource()
                    + ", source type " + listener.getSourceType());
        }
        menu = new DateTimePickerMenu(activity, config, new DateTimePickerMenu.TimeSelectListener() {
            @Override
            public void onTimeSelected(long selectedTime) {
                if (resultCallback != null) {
                    // The selected time is divided by 1000 with integer truncation before it is
                    // passed on, so 90,500 becomes 90.
                    resultCallback.onTimeSelected(new BtsTimePickerResult(selectedTime / 1000L,
                            BtsTimePickerResult.TYPE_RESERVE));
                }
            }
        });
        menu.show();
    }

    public boolean isShowing() {
        // False until the first show() that gets past the checks.
        return menu != null && menu.isShowing2();
    }

    public void dismiss() {
        if (menu != null) {
            menu.dismiss();
        }
    }
}
