/*
 * Handles the safe-center push, action 20043. After the base extra action, one pass of the handler
 * can open an H5 page or a safety panel for a route-error message, play the message's TTS text,
 * post an order-keyed route-error or recording event, and finally refresh the safe-center status.
 * Notification content comes from data.change_text, and a tap dispatches data.jump_url. The
 * message reports itself as account-related, and its float window is never shown.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.BtsEventCenter;
import com.didi.carmate.common.bus.event.RecordStatusEvent;
import com.didi.carmate.common.bus.event.RouteErrorEvent;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.operation.BtsTransOperationActivity;
import com.didi.carmate.common.safe.center.common.SafeCenterManager;
import com.didi.carmate.common.tts.TtsPlayer;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.event.AppStateHelper;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.framework.account.AccountManager;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsSafeCenterPushMsg extends BtsPushMsg {

    /**
     * The action code doubles as the operation-page key passed to BtsTransOperationActivity; the
     * danger safe-board action passes the same literal "20043".
     */
    public static final String ACTION_SAFE_CENTER = "20043";

    /**
     * Log tag with the action code appended, giving "BtsSafeCenterPushMsg20043".
     */
    private static final String TAG = "BtsSafeCenterPushMsg" + ACTION_SAFE_CENTER;

    /**
     * type picks the branch in handleSafeCenterMsg. 1 opens the page or panel and posts a
     * route-error event, 2 posts a recording-status event, and any other value with an order_id
     * only logs.
     */
    public static class MessageInfo implements BtsGsonStruct, Serializable {
        private static final long serialVersionUID = -5882545223217653097L;

        // 路测出错弹窗
        static final int TYPE_ROUTE = 1;
        // 在线录音
        static final int TYPE_RECORD = 2;
        // 暂未使用
        static final int TYPE_EMERGENCY = 3;

        @SerializedName("type")
        public int type;

        @SerializedName("data")
        public Data data;

        public static class Data implements BtsGsonStruct, Serializable {
            private static final long serialVersionUID = -2179724169331943863L;

            @SerializedName("order_id")
            public String orderId;

            /*路测出错弹窗使用*/

            // 0 不用安全浮层 1 使用
            @SerializedName("use_safe_bod")
            public int useSafeBoard;

            @SerializedName("safe_bod_params")
            public String safeBoardParams;

            /**
             * This field has no SerializedName, so Gson fills it from the JSON key "role" by field
             * name. It is the role passed to the panel, to BtsEventCenter and to both events.
             */
            public int role;

            @SerializedName("change_text")
            public String text;

            @SerializedName("jump_url")
            public String jumpUrl;

            /**
             * status 0 makes the posted RouteErrorEvent carry true; any other value, such as 1,
             * carries false.
             */
            @SerializedName("status")
            public int status;

            /*安全中心 H5 容器中的 url*/
            @SerializedName("url")
            public String url;

            @SerializedName("ana_params")
            public String anaParams;
        }
    }

    @SerializedName("message_info")
    public MessageInfo messageInfo;

    @SerializedName("tts_info")
    public BtsTtsInfo tts;

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    /**
     * Content is the change_text field, or null when message_info or its data is missing.
     */
    @Override
    public String getContent() {
        if (messageInfo != null && messageInfo.data != null) {
            return messageInfo.data.text;
        }
        return null;
    }

    /**
     * Returns true only when data.jump_url is non-empty and has been dispatched. A missing
     * message_info, missing data or empty URL returns false.
     */
    @Override
    public boolean startRedirectActivity(Context context) {
        if (messageInfo == null) {
            return false;
        }
        if (messageInfo.data == null) {
            return false;
        }
        if (!TextUtils.isEmpty(messageInfo.data.jumpUrl)) {
            Dispatcher.getInstance().dispatch(context, messageInfo.data.jumpUrl);
            return true;
        }
        return false;
    }

    @Override
    public void executeExtraAction(final Context context) {
        super.executeExtraAction(context);
        handleSafeCenterMsg(context, this);
    }

    /**
     * The only call passes this, so msg is the current message; the null check just guards the
     * shared handling below.
     */
    private void handleSafeCenterMsg(final Context context, final BtsSafeCenterPushMsg msg) {
        if (msg == null) {
            return;
        }
        // 打开安全中心弹窗
        if (msg.messageInfo != null && msg.messageInfo.type == MessageInfo.TYPE_ROUTE) {
            // The two sub-branches below are tested separately, but use_safe_bod matches at most
            // one of 0 or 1. Any other value opens nothing here, yet the TTS, event and refresh
            // steps further down still run.
            if (msg.messageInfo.data != null) {
                //  拉起H5弹窗
                if (msg.messageInfo.data.useSafeBoard == 0 && !TextUtils.isEmpty(msg.messageInfo.data.url)) {
                    // In the foreground the H5 page starts at once. Otherwise a listener waits for
                    // the next foreground change.
                    if (CollectionUtil.isAppForeground()) {
                        BtsTransOperationActivity.start(context, ACTION_SAFE_CENTER, msg.messageInfo.data.url);
                    } else {
                        AppStateHelper.register(context, new AppStateHelper.AppStateListener() {
                            @Override
                            public void onForegroundChanged(boolean isForeground) {
                                // The listener unregisters itself before starting the page, so the
                                // page is opened once, on the first foreground-change callback.
                                AppStateHelper.unregister(context, this);
                                BtsTransOperationActivity.start(context,
                                        ACTION_SAFE_CENTER, msg.messageInfo.data.url);
                            }

                            @Override
                            public void onAppEvent(int event) {

                            }
                        });
                    }
                }

                //  拉起安全浮层
                if (msg.messageInfo.data.useSafeBoard == 1 && !TextUtils.isEmpty(msg.messageInfo.data.safeBoardParams)) {
                    // The panel needs a logged-in account. When logged out, the panel is skipped
                    // and not retried later.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        Logger.logger().info(TAG, "showSafePanel");
                        SafeCenterManager.getInstance().showSafePanel(context, msg.messageInfo.data.safeBoardParams, msg.messageInfo.data.role, "170");
                    }
                }

            }
        }

        // TTS is handled for any message type once tts_info has non-empty text. The tracking event
        // is sent before deciding whether to play, so skipped plays are recorded too.
        if (msg.tts != null && !TextUtils.isEmpty(msg.tts.text)) {
            Logger.tracker().event("tech_beat_safecenter_tts")
                    .put("forground", CollectionUtil.isAppForeground())
                    .put("play_bg", msg.tts.isPlayInBack)
                    .put("text", msg.tts.text)
                    .put("priority", msg.tts.priority)
                    .put("forceplay", msg.tts.isForcePlay)
                    .send();
            // Playback happens in the foreground, or in the background only when is_play_in_back
            // is true; for example, backgrounded with the flag false, nothing plays. The
            // application context is used, not the push context.
            if (CollectionUtil.isAppForeground() || msg.tts.isPlayInBack) {
                TtsPlayer.play(AppContext.getContext(), msg.tts.text, msg.tts.speech, msg.tts.priority, msg.tts.isForcePlay);
            }
        }

        // Events are posted only when order_id is non-empty. A route-error message without one
        // still opens the page or panel above but posts nothing.
        if (msg.messageInfo != null && msg.messageInfo.data != null && !TextUtils.isEmpty(msg.messageInfo.data.orderId)) {
            if (msg.messageInfo.type == MessageInfo.TYPE_ROUTE) {
                //1:路测出错
                BtsEventCenter.getInstance().updateOrder(msg.messageInfo.data.orderId, "", "", msg.messageInfo.data.role);
                // The order is updated with empty strings for the two middle arguments before the
                // route-error event is posted and tracked.
                EventBusHelper.getInstance().post(new RouteErrorEvent(msg.messageInfo.data.orderId, msg.messageInfo.data.role,
                        msg.messageInfo.data.status == 0));
                Logger.tracker().event("beat_onroute_API_sw").put("order_id", msg.messageInfo.data.orderId).
                        put("ana_params", msg.messageInfo.data.anaParams).send();
                Logger.logger().info(TAG, "send route error event");
            } else if (msg.messageInfo.type == MessageInfo.TYPE_RECORD) {
                //2:在线录音
                EventBusHelper.getInstance().post(new RecordStatusEvent(msg.messageInfo.data.orderId, msg.messageInfo.data.role));
                Logger.logger().info(TAG, "type = 2, send record status event");
            } else {
                Logger.logger().info(TAG, "other type, do nothing");
            }
        }

        // Runs last for every non-null message, whatever its type and even when its fields are
        // missing.
        SafeCenterManager.getInstance().refreshStatus();
    }
}
