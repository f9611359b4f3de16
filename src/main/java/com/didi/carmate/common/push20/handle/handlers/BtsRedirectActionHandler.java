/*
 * Opens the redirect action's url through DispatchRouter from the given activity; it does nothing
 * when the activity or action is null or the url is empty.
 */
package com.didi.carmate.common.push20.handle.handlers;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.push20.model.action.BtsRedirectAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.galrotra.common.dispatcher.DispatchRouter;

import java.util.List;

/**
 * Redirect action: opens the page at the action's url.
 */
public enum BtsRedirectActionHandler {

    INSTANCE;

    public void handle(FragmentActivity activity, BtsRedirectAction action, List<BtsTraceAction> tracePayload) {
        // An empty url is dropped here rather than passed on to the router.
        if (activity == null || action == null || TextUtils.isEmpty(action.url)) {
            return;
        }
        DispatchRouter.getInstance().openUrl(activity, action.url);
    }
}
