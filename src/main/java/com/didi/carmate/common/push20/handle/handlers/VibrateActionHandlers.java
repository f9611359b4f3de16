/*
 * Vibrates the device for a push vibrate action, using the action's duration in milliseconds, or
 * DEFAULT_DURATION when that is zero or negative.
 */
package com.didi.carmate.common.push20.handle.handlers;

import android.content.Context;
import android.os.Vibrator;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.carmate.common.push20.model.action.BtsVibrateAction;
import com.didi.carmate.microsys.Logger;

import java.util.List;

/**
 * Vibrate action: vibrates for the action's duration (a short default when none is given).
 */
public enum VibrateActionHandlers {

    INSTANCE;

    private static final long DEFAULT_DURATION = 500L;

    public void handle(FragmentActivity activity, BtsVibrateAction action, List<BtsTraceAction> tracePayload) {
        if (activity == null || action == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without vibration hardware skip the call entirely.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // Duration 0 or -1 becomes 500 ms. vibrate throws SecurityException when the app lacks the
        // VIBRATE permission; it is logged instead of ending the push handling.
        try {
            vibrator.vibrate(action.duration > 0 ? action.duration : DEFAULT_DURATION);
        } catch (SecurityException e) {
            Logger.log().error("vibrate failed", e);
        }
    }
}
