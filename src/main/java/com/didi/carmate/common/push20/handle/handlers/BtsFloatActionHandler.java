/*
 * Shows the float action's text as a long Android Toast over the activity passed in; a null
 * activity or action, or empty text, shows nothing.
 */
package com.didi.carmate.common.push20.handle.handlers;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.push20.model.action.BtsFloatAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;

import java.util.List;

/**
 * Float action: a short bar with the action's text over the current page.
 */
public enum BtsFloatActionHandler {

    INSTANCE;

    public void handle(FragmentActivity activity, BtsFloatAction action, List<BtsTraceAction> tracePayload) {
        if (activity == null || action == null || TextUtils.isEmpty(action.text)) {
            return;
        }
        // LENGTH_LONG keeps the bar up for the platform's long toast duration.
        Toast.makeText(activity, action.text, Toast.LENGTH_LONG).show();
    }
}
