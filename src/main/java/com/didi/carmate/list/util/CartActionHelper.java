/*
 * Forwards push refresh actions to a callback and drops them while the callback reports itself
 * ignored. The callback is fixed at construction.
 */
package com.didi.carmate.list.util;

import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;

/**
 * 购物车的推送动作：刷新购物车
 */
public class CartActionHelper extends ComponentAction {

    private final Callback callback;

    public CartActionHelper(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onRefreshAction(BtsRefreshAction action) {
        // This is checked on every push, so the callback can turn ignoring on and off without
        // registering again.
        if (!callback.isIgnored()) {
            callback.onRefresh(action);
        }
    }

    public interface Callback {
        void onRefresh(BtsRefreshAction action);

        boolean isIgnored();
    }
}
