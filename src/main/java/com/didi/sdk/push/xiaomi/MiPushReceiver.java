/*
 * Receives Xiaomi push callbacks. On a successful register command it compares the client's
 * registration id with the one saved under xiaomi_key, saves a changed id and schedules
 * UploadPushId through mHandler 15 seconds later. Most other callbacks only log. The static
 * dispatcherMiPush takes a message from an intent, reports its p_id to the server along with an
 * Omega click event, and forwards the content to the push component as a Xiaomi push. mContext is
 * set by onReceiveMessage and onCommandResult and read when the handler fires.
 */
package com.didi.sdk.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.getui.GetuiUtil;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.util.TextUtil;
import com.didi.share.spi.TheOneComponentManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushReceiver extends PushMessageReceiver {
    private static Logger logger = LoggerFactory.getLogger("MPush");
    private String mRegId;
    private Context mContext;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the receiver; any message it gets triggers an upload with whatever context mContext
     * holds at that moment.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UploadPushId.upload(mContext);
        }
    };

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {

        // Only records the context for later handler use; the message itself is not processed.
        mContext = context;

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        if (message == null || TextUtil.isEmpty(message.getContent())) {
            logger.debug("mi_push onReceivePassThroughMessage content is null");
        } else {
            logger.debug("mi_push onReceivePassThroughMessage" + message.toString() + message.getContent() + "=" + message.getTitle());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        super.onReceiveRegisterResult(context, commandMessage);
        logger.debug("mi_push onReceiveRegisterResult" + commandMessage.toString());
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // Both arguments are read with bounds checks, so an empty or short list yields null
        // instead of an exception.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                // The id is kept only in this instance; saving and uploading happen in
                // onCommandResult.
                mRegId = cmdArg1;
                logger.debug("mi_push onReceiveRegisterResult mRegId=" + mRegId);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        logger.debug("mi_push  onNotificationMessageArrived" + context + message.toString());
        logger.debug("mi_push onNotificationMessageArrived " + message.toString());
        if (TextUtils.isEmpty(message.getContent())) {
        }
    }



    public static void dispatcherMiPush(Intent intent) {
        // Expects the serialized MiPushMessage under key_message, and a missing extra or empty
        // content makes the call do nothing.
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            String messageStr = new String(message.getContent());
            logger.debug("dispatcherMiPush() called with: receiver message   =  " + messageStr);
            if (TextUtils.isEmpty(messageStr)) {
                logger.debug("dispatcherMiPush() content is null ");
            } else {
                // The server report and tracking run before dispatch, and a JSON parse failure
                // inside them does not stop the dispatch.
                uploadBackToServer(messageStr);
                DPushBody body = new DPushBody();
                // getBytes() with no argument encodes with the platform default charset.
                body.setData(message.getContent().getBytes());
                TheOneComponentManager.getInstance().getComponent(IPushComponent.class)
                        .dispatcherPush(DPushType.XIAOMI_PUSH.getName(), body);
            }
        }
    }

    private static void uploadBackToServer(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String pid = jsonObject.optString("p_id", "");
            if (!TextUtils.isEmpty(pid)) {
                // Sent only when the message carries a non-empty p_id; 4 is passed through as
                // given.
                UploadPushId.uploadBackToServer(DIDIBaseApplication.getAppContext(), 4, pid, null);
            }

            // Tracked whether or not p_id is present, but skipped when the content is not valid
            // JSON, since the exception jumps past it.
            OmegaSDK.trackEvent("tone_p_x_push_message_ck", "", GetuiUtil.getMapFromJson(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        logger.debug("mi_push onCommandResult onNotificationMessageClicked " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {

        mContext = context;
        logger.debug("mi_push onCommandResult" + commandMessage.toString());
        logger.debug("mi_push onCommandResult id " + MiPushClient.getRegId(context));
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        if ("register".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                mRegId = arguments.get(0);
                if (!TextUtil.isEmpty(mRegId)) {
                    // Compares the saved id with the id the client reports now, not with mRegId:
                    // saved A and current A returns with no upload, while an empty saved id, or
                    // saved A against current B, saves the current id and schedules an upload.
                    String id = PushConfig.getPushId(context, "xiaomi_key");
                    if (!TextUtils.isEmpty(id)) {
                        if (id.equals(MiPushClient.getRegId(context))) {
                            return;
                        }
                    }
                    PushConfig.addPushId(context, "xiaomi_key", MiPushClient.getRegId(context));
                    logger.debug("save mi_push onCommandResult =ßid " + MiPushClient.getRegId(context));
                    // Delays the upload by 15000 ms; handleMessage does not look at the 102 code.
                    mHandler.sendEmptyMessageDelayed(102, 15000);
                }
            }
        }
    }
}
