/*
 * Default action handling for push components. Custom and app custom actions look up a handler
 * factory by id, and switches look one up by key; the handler that the factory makes then runs.
 * Refresh actions pass down onRefresh, then onRefreshAction, then onAction, which does nothing
 * unless a subclass overrides one of them.
 */
package com.didi.carmate.common.push20.handle;

import android.content.Context;

import com.didi.carmate.common.push20.CustomActions;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.push20.model.action.BtsSwitchAction;
import com.didi.carmate.microsys.Logger;

import java.util.concurrent.Callable;

/**
 * How a push component takes actions. Custom actions and switches go to the handlers registered
 * with BtsPushActionDispatcher under their id; a component overrides onRefresh (or
 * onRefreshAction / onAction) to reload on a refresh action.
 */
public abstract class ComponentAction implements CustomActions {

    private static final String TAG = "ComponentAction";

    @Override
    public void handle(Context context, String id, String data, ResultListener listener) {
        run(context, id, data, BtsPushActionDispatcher.INSTANCE.getCustomActionHandle(id), listener);
    }

    /**
     * Custom actions of the app level, which run whether or not a page takes pushes.
     */
    public void handleAppAction(Context context, String id, String data, ResultListener listener) {
        run(context, id, data, BtsPushActionDispatcher.INSTANCE.getAppCustomActionHandle(id), listener);
    }

    @Override
    public void handleSwitch(Context context, BtsSwitchAction action, ResultListener listener) {
        // A null action returns without telling the listener.
        if (action == null) {
            return;
        }
        boolean handled = false;
        Callable<? extends SwitchHandler> factory = BtsPushActionDispatcher.INSTANCE.getCustomSwitchHandle(action.key);
        // When no factory is registered for the key, the switch is reported as not handled.
        if (factory != null) {
            try {
                SwitchHandler handler = factory.call();
                handled = handler != null && handler.handle(context, action);
            } catch (Exception e) {
                Logger.get().error(TAG, "switch " + action.key + " failed", e);
            }
        }
        if (listener != null) {
            listener.setResult(action.key, handled);
        }
    }

    public void onRefresh(BtsRefreshAction action) {
        onRefreshAction(action);
    }

    public void onRefreshAction(BtsRefreshAction action) {
        onAction(action);
    }

    /**
     * End of the refresh chain. Overriding any of the three methods without calling super cuts off
     * the ones below it.
     */
    public void onAction(BtsRefreshAction action) {
    }

    /**
     * Each call asks the factory for a new handler, so handlers keep no state between actions. A
     * null handler, a false result, or an exception from the factory or the handler all report
     * false under the action id.
     */
    private static void run(Context context, String id, String data, Callable<? extends Handler> factory,
                            ResultListener listener) {
        boolean handled = false;
        if (factory != null) {
            try {
                Handler handler = factory.call();
                handled = handler != null && handler.handle(context, data);
            } catch (Exception e) {
                Logger.get().error(TAG, "custom action " + id + " failed", e);
            }
        }
        if (listener != null) {
            listener.setResult(id, handled);
        }
    }
}
