/*
 * Implements PushHelper on DPushManager and TPushHelper. Each PushSubscriber is wrapped in a
 * DPushLisenter adapter that reports the subscriber's topic and mapped push type, and it turns
 * each non-null DPushBody into a PushMessageImpl for onPush. The static map keeps the adapter for
 * each subscriber so that unregisterPush can find it. The other methods read a MiPushMessage from
 * a Bundle, query the connection state, start or stop the push service by intent and send raw
 * messages.
 */
package com.didi.galrotra.framework.api.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.api.push.manager.PushMessage;
import com.didi.galrotra.framework.api.push.manager.PushMessageImpl;
import com.didi.galrotra.framework.api.push.manager.PushSubscriber;
import com.didi.hotpatch.Hack;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(PushHelper.class)
public class PushHelperImpl implements PushHelper {

    /**
     * Static, so all instances share the mapping, and subscribers are keyed by equals and
     * hashCode.
     */
    private static Map<PushSubscriber, DPushLisenter> pushListeners = new HashMap<>();

    public PushHelperImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void registerPush(final PushSubscriber subscriber) {
        DPushLisenter listener = new DPushLisenter() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public DPushType pushType() {
                // The type is computed from the subscriber each time it is asked for, not fixed at
                // registration.
                return toPushType(subscriber.getPushType().getName());
            }

            @Override
            public String topic() {
                return subscriber.getTopic();
            }

            @Override
            public void pushBody(DPushBody dPushBody) {
                // Null bodies are dropped, so onPush always gets a message backed by a body.
                if (dPushBody != null) {
                    PushMessage message = new PushMessageImpl(dPushBody);
                    subscriber.onPush(message);
                }
            }
        };
        DPushManager.getInstance().registerPush(listener);
        // Registering the same subscriber again replaces its map entry with the newer listener and
        // unregisters the older one.
        DPushLisenter previous = pushListeners.put(subscriber, listener);
        if (previous != null) {
            DPushManager.getInstance().unregisterPush(previous);
        }
    }

    @Override
    public boolean unregisterPush(PushSubscriber subscriber) {
        // For a subscriber that was never registered, or has already been removed, the lookup
        // yields null, and that null is passed to DPushManager.
        DPushLisenter listener = pushListeners.get(subscriber);
        pushListeners.remove(subscriber);
        return DPushManager.getInstance().unregisterPush(listener);
    }

    @Nullable
    @Override
    public String getPushMessageContent(Bundle bundle) {
        String content = null;
        // bundle must be non-null; the result is null when the key is absent or holds null, and
        // otherwise it is the message's content.
        if (bundle.containsKey("key_message")) {
            MiPushMessage message = (MiPushMessage) bundle.getSerializable("key_message");
            if (message != null) {
                content = message.getContent();
            }
        }
        return content;
    }

    @Override
    public boolean isConnected() {
        return TPushHelper.isConnected();
    }

    @Override
    public void startPushService(Context context) {
        // Start and stop send the same action to this app's own package; only the integer extra
        // under "action" differs, 2 here and 3 in stopPushService.
        Intent intent = new Intent("action_start_push_service");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 2);
        context.startService(intent);
    }

    @Override
    public void stopPushService(Context context) {
        Intent intent = new Intent("action_start_push_service");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 3);
        context.startService(intent);
    }

    @Override
    public void sendPushMessage(int index, byte[] key, Context context) {
        TPushHelper.sendPushMessage(index, key, context);
    }

    /**
     * Matching is case-sensitive: "geitui" gives GEITUI_PUSH and "xiaomi" gives XIAOMI_PUSH, while
     * anything else, including null or "Xiaomi", gives TENCENT_PUSH.
     */
    private DPushType toPushType(String pushType) {
        if ("geitui".equals(pushType)) {
            return DPushType.GEITUI_PUSH;
        }
        if ("xiaomi".equals(pushType)) {
            return DPushType.XIAOMI_PUSH;
        }
        return DPushType.TENCENT_PUSH;
    }
}
