/*
 * Finishes a page in answer to a push close action, either an activity passed in directly or the
 * activity behind a push component. Both overloads return quietly on null input. The first logs
 * the push id and the activity class before finishing; the second logs the component's page id.
 */
package com.didi.carmate.common.push20.handle.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.model.action.BtsCloseAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.carmate.microsys.Logger;

import java.util.List;

/**
 * Close action: closes the page the push reached.
 */
public enum BtsCloseActionHandler {

    INSTANCE;

    public void handle(String id, FragmentActivity activity, BtsCloseAction action, List<BtsTraceAction> tracePayload) {
        // An activity that is already finishing is left alone, so finish is not asked for twice.
        if (activity == null || action == null || activity.isFinishing()) {
            return;
        }
        Logger.log().info("push " + id + " closes " + activity.getClass().getSimpleName());
        activity.finish();
    }

    /**
     * A component closes only when it is a page whose context is its activity.
     */
    public void handle(BtsPushComponent component, BtsCloseAction action, List<BtsTraceAction> tracePayload) {
        if (component == null || action == null) {
            return;
        }
        Context context = component.getContext();
        // The instanceof test comes before the cast, so a context that is not an activity never
        // reaches the cast, and a page already closing is skipped.
        if (context instanceof Activity && TextUtils.equals(component.getComponentType(), "page")
                && !((Activity) context).isFinishing()) {
            Logger.log().info("push closes page " + component.getPageId());
            ((Activity) context).finish();
        }
    }
}
