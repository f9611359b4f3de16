package com.didi.carmate.common.push20;

import android.content.Context;

import com.didi.carmate.common.push20.model.action.BtsSwitchAction;

/**
 * Takes the custom actions and switches of a push 2.0 message. Handlers are registered by id
 * (BtsPushActionDispatcher.registerCustomAction / registerCustomSwitch) and made anew for each
 * action; each tells its ResultListener whether it handled the action.
 */
public interface CustomActions {

    /**
     * Told, per action id (or switch key), whether the action was handled.
     */
    interface ResultListener {
        void setResult(String tag, boolean handled);
    }

    /**
     * Handles the custom actions of one id; data is the action's JSON payload.
     */
    interface Handler {
        boolean handle(Context context, String data);
    }

    /**
     * Turns the switch of one key to the action's target state.
     */
    interface SwitchHandler {
        boolean handle(Context context, BtsSwitchAction action);
    }

    void handle(Context context, String id, String data, ResultListener listener);

    void handleSwitch(Context context, BtsSwitchAction action, ResultListener listener);
}
