/*
 * Routes list-page push actions to a callback. Refresh actions go straight through. The ids
 * finish_page and show_reload call the matching callback method, and the callback's boolean
 * becomes the result. Any other id falls back to the parent handler.
 */
package com.didi.carmate.list.util;

import android.content.Context;

import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;

/**
 * 车主列表页的推送动作：刷新、关闭页面、提示刷新
 */
public class DrvListPushHandler extends ComponentAction {

    private final Callback callback;

    public DrvListPushHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onRefreshAction(BtsRefreshAction action) {
        callback.onRefreshAction(action);
    }

    @Override
    public void handle(Context context, String id, String data, ResultListener listener) {
        boolean handled;
        if ("finish_page".equals(id)) {
            handled = callback.onFinishPage();
        } else if ("show_reload".equals(id)) {
            handled = callback.onShowReload(data);
        } else {
            // Return at once so no result is set here for ids the parent handled.
            super.handle(context, id, data, listener);
            return;
        }
        // Only the two ids handled here set a result in this method. A null listener is allowed
        // and gets nothing.
        if (listener != null) {
            listener.setResult(id, handled);
        }
    }

    public interface Callback {
        void onRefreshAction(BtsRefreshAction refreshAction);

        boolean onFinishPage();

        boolean onShowReload(String source);
    }
}
