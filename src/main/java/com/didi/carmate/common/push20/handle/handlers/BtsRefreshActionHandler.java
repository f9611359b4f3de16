/*
 * Forwards a push refresh action to the target component's ComponentAction, and its onRefresh does
 * the actual reload.
 */
package com.didi.carmate.common.push20.handle.handlers;

import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.push20.model.action.BtsTraceAction;

import java.util.List;

/**
 * Refresh action: the component reloads through its ComponentAction.
 */
public enum BtsRefreshActionHandler {

    INSTANCE;

    public void handle(BtsPushComponent component, BtsRefreshAction action, List<BtsTraceAction> tracePayload) {
        if (component == null || action == null) {
            return;
        }
        ComponentAction componentAction = component.getComponentAction();
        // A component without a ComponentAction has no way to reload, so the refresh is dropped
        // without notice.
        if (componentAction != null) {
            componentAction.onRefresh(action);
        }
    }
}
