/*
 * Single entry point for incoming push messages. It drops account-related messages when the user
 * is logged out, and shows a system notification only when the app is in the background. It
 * records the outcome in msg.viewNotify and then dispatches the message to PushManager
 * subscribers.
 */
package com.didi.carmate.common.handler;

import com.didi.carmate.common.notification.NotificationHelper;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsPsgOrderStatusChangedMsg;
import com.didi.carmate.common.utils.helper.OrderNoticeHelper;
import com.didi.carmate.framework.util.AppState;
import com.didi.carmate.gear.login.LoginHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 推送消息的通用处理：在后台时发通知栏消息（订单消息记到 OrderNoticeHelper，页面打开后清掉），
 * 再分发给订阅该消息的页面（PushManager），由页面决定弹窗。
 */
public final class PushHandler {

    private static final String TAG = "BtsPushHandler";

    private PushHandler() {
    }

    /**
     * @return 是否发了通知栏消息
     */
    public static boolean handle(BtsPushMsg msg, Params params) {
        if (msg == null) {
            return false;
        }
        // A null Params means the default options, with skipTts false.
        if (params == null) {
            params = new Params();
        }
        // 与账号相关的消息，未登录时丢弃
        if (msg.isRelatedWithAccount() && !LoginHelper.get().isLogin()) {
            Logger.log().info(TAG, "not login, drop " + msg);
            return false;
        }

        boolean shown = false;
        if (!AppState.getInstance().isForeground()) {
            // 有语音播报时通知不响铃，免得两个声音叠在一起
            NotificationHelper.Options options = new NotificationHelper.Options().setSound(params.skipTts);
            shown = NotificationHelper.showNotification(msg, options);
            // Only a shown notification for a BtsPsgOrderStatusChangedMsg is recorded, keyed by
            // its order id together with options.notificationId.
            if (shown && msg instanceof BtsPsgOrderStatusChangedMsg) {
                OrderNoticeHelper.get().putNotice(((BtsPsgOrderStatusChangedMsg) msg).getOrderId(),
                        options.notificationId);
            }
        }
        // In the foreground, shown stays false, so subscribers see PUSH_VIEW_OTHERS; a background
        // message whose notification was not shown also gets PUSH_VIEW_OTHERS.
        msg.viewNotify = shown ? BtsPushMsg.PUSH_VIEW_NOTIFY : BtsPushMsg.PUSH_VIEW_OTHERS;

        // Dispatch happens whether or not a notification was shown, so subscribers get every
        // message that passed the login check.
        PushManager.getInstance().dispatch(msg);
        return shown;
    }

    public static class Params {
        /** true: 没有语音播报（消息没带 tts 或不播） */
        private boolean skipTts;

        public Params setSkipTts(boolean skipTts) {
            this.skipTts = skipTts;
            return this;
        }

        public boolean isSkipTts() {
            return skipTts;
        }
    }
}
