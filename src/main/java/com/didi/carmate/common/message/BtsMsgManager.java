/*
 * An eagerly created singleton that routes a push message by app state. In the foreground the
 * message is queued on the float window if it allows that; in the background it is posted as a
 * notification if it allows that. postMsg returns whether the message was handed on.
 */
package com.didi.carmate.common.message;

import com.didi.carmate.common.notification.FloatNotiWindow;
import com.didi.carmate.common.notification.NotificationHelper;
import com.didi.carmate.framework.util.AppState;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 站内消息的展示：App 在前台时以顶部浮窗（FloatNotiWindow）显示，在后台时发通知栏消息；
 * 消息自己说不要浮窗或通知时不显示。
 */
public final class BtsMsgManager {

    private static final String TAG = "BtsMsgManager";

    private static final BtsMsgManager INSTANCE = new BtsMsgManager();

    private BtsMsgManager() {
    }

    public static BtsMsgManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 是否显示了
     */
    public boolean postMsg(BtsPushMsg msg) {
        if (msg == null) {
            return false;
        }
        if (AppState.getInstance().isForeground()) {
            if (msg.showFloatWindow()) {
                Logger.log().info(TAG, "float " + msg);
                FloatNotiWindow.getInstance().enqueue(msg);
                // True means the message was enqueued, not that it is already on screen.
                return true;
            }
        } else if (msg.showNotification()) {
            Logger.log().info(TAG, "notify " + msg);
            // The result comes from NotificationHelper, so a failed post returns false.
            return NotificationHelper.showNotification(msg);
        }
        // Reached for a null-free message that its flags reject in the current state. A foreground
        // message without the float flag does not fall back to a notification.
        return false;
    }
}
