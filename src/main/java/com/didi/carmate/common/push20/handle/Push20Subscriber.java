package com.didi.carmate.common.push20.handle;

import com.didi.carmate.common.push20.model.BtsPush20Model;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.framework.api.push.manager.BtsDPushType;
import com.didi.galrotra.framework.api.push.manager.PushMessage;
import com.didi.galrotra.framework.api.push.manager.PushSubscriber;
import com.didi.sdk.util.UiThreadHandler;

import org.json.JSONObject;

/**
 * Takes the push 2.0 messages of the carpool line (lt 259, version "2.0") from an outside channel
 * (GeTui, Xiaomi) and hands them to PushManager on the main thread. Other messages of the channel
 * are left to PushDispatcher's 1.0 handlers.
 */
public class Push20Subscriber implements PushSubscriber {

    private final BtsDPushType pushType;

    public Push20Subscriber(BtsDPushType pushType) {
        this.pushType = pushType;
    }

    @Override
    public BtsDPushType getPushType() {
        return pushType;
    }

    @Override
    public String getTopic() {
        return String.valueOf(BtsPushMsg.BEATLES_PRODUCT_ID);
    }

    @Override
    public void onPush(PushMessage push) {
        final BtsPush20Model model = parse(push == null ? null : push.getData());
        if (model == null) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().handlePush(model);
            }
        });
    }

    /**
     * The 2.0 body is the message itself, or sits under "c" like the 1.0 payloads; null for any
     * other message.
     */
    static BtsPush20Model parse(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            JSONObject payload = json.optJSONObject("c");
            if (payload == null || !BtsPush20Model.VERSION.equals(payload.optString("version"))) {
                payload = json;
            }
            if (!BtsPush20Model.VERSION.equals(payload.optString("version"))) {
                return null;
            }
            BtsPush20Model model = JsonParser.fromJson(payload.toString(), BtsPush20Model.class);
            if (model == null || (model.lt != 0 && model.lt != BtsPushMsg.BEATLES_PRODUCT_ID)) {
                return null;
            }
            return model;
        } catch (Exception e) {
            Logger.log().error("Push20Subscriber", "not a push 2.0 message", e);
            return null;
        }
    }
}
