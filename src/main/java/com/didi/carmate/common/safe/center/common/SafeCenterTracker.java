package com.didi.carmate.common.safe.center.common;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.microsys.Logger;

/**
 * 执行安全球、安全面板上的按钮操作（BtsUserAction）并上报点击。
 */
public final class SafeCenterTracker {

    /**
     * The host may take an action itself (answer true); onCustomActionDone follows every action
     * done, with the action's type as its key.
     */
    public interface Callback {
        boolean onCustomAction(BtsUserAction action, String eventKey);

        void onCustomActionDone(BtsUserAction action, String eventKey);
    }

    private final Activity activity;
    private final int fromSource;
    private Callback callback;

    public SafeCenterTracker(Activity activity, int fromSource) {
        this.activity = activity;
        this.fromSource = fromSource;
    }

    /**
     * 设置回调
     */
    public void a(Callback callback) {
        this.callback = callback;
    }

    /**
     * Runs the action: the host's own handling first, else the action's link. from: 1 the panel,
     * 2 the ball.
     */
    public void track(BtsUserAction action, int from, String orderId, String orderStatus,
                      boolean driver, int shieldType) {
        if (action == null) {
            return;
        }
        String eventKey = action.type;
        boolean handled = callback != null && callback.onCustomAction(action, eventKey);
        if (!handled && !TextUtils.isEmpty(action.url)) {
            Dispatcher.get().open(activity, action.url);
        }
        if (callback != null) {
            callback.onCustomActionDone(action, eventKey);
        }
        Logger.tracker().event("beat_p_safe_action_ck")
                .param("type", action.type)
                .param("from", from)
                .param("order_id", orderId)
                .param("order_status", orderStatus)
                .param("role", driver ? 1 : 0)
                .param("shield_type", shieldType)
                .param("from_source", fromSource)
                .send();
    }
}
