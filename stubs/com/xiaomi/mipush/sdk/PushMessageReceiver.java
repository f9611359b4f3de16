/*
 * Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver). No
 * push service runs here: whoever sends the broadcast (a test, the start command) puts the message
 * into the intent, and onReceive hands it to the callback that its type names:
 * extra "message_type" one of TYPE_*, extra "key_message" a MiPushMessage or a MiPushCommandMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KEY_TYPE = "message_type";
    public static final String KEY_MESSAGE = "key_message";

    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_NOTIFICATION_ARRIVED = 2;
    public static final int TYPE_NOTIFICATION_CLICKED = 3;
    public static final int TYPE_COMMAND = 4;
    public static final int TYPE_REGISTER = 5;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            // a successful register names the new registration id first, as the SDK keeps it
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if ("register".equals(command.getCommand()) && command.getResultCode() == 0L
                    && command.getCommandArguments() != null && !command.getCommandArguments().isEmpty()) {
                MiPushClient.setRegId(command.getCommandArguments().get(0));
            }
        }
        switch (intent.getIntExtra(KEY_TYPE, TYPE_PASS_THROUGH)) {
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case TYPE_COMMAND:
                onCommandResult(context, (MiPushCommandMessage) message);
                break;
            case TYPE_REGISTER:
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
            default:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                onReceiveMessage(context, (MiPushMessage) message);
                break;
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
