/*
 * A base class for push subscribers that ties a push channel type to a numeric code, and the code
 * serves as the subscription topic. When a message arrives, onPush hands it to IoThreader:
 * parseMsg runs in doInBackground, and its result goes to onResult. A subclass supplies only the
 * parse and handle steps, and it signals "ignore this message" by returning null from parseMsg.
 */
package com.didi.carmate.common.push;

import com.didi.galrotra.common.push.protobuffer.PushMessageType;
import com.didi.galrotra.framework.api.push.manager.BtsDPushType;
import com.didi.galrotra.framework.api.push.manager.PushMessage;
import com.didi.galrotra.framework.api.push.manager.PushSubscriber;
import com.didi.galrotra.framework.thread.IoThreader;

abstract class BasePushHandler<T> implements PushSubscriber {

    private BtsDPushType pushType;
    private int pushCode;

    public BasePushHandler(BtsDPushType pushType, int pushCode) {
        this.pushType = pushType;
        this.pushCode = pushCode;
    }

    /**
     * With no channel type given, the handler listens on TENCENT_PUSH.
     */
    public BasePushHandler(int pushCode) {
        this(BtsDPushType.TENCENT_PUSH, pushCode);
    }

    /**
     * Uses the enum's numeric value as the push code, so the topic is that value as a string.
     */
    public BasePushHandler(PushMessageType messageType) {
        this(messageType.getValue());
    }

    public abstract void handleMsg(T msg);

    public abstract T parseMsg(PushMessage pushMessage);

    @Override
    public BtsDPushType getPushType() {
        return pushType;
    }

    // 在后台线程解析消息，解析结果非空时再处理
    @Override
    public void onPush(final PushMessage pushMessage) {
        IoThreader.executeTask(new IoThreader.BackgroundTask<T>() {
            @Override
            protected T doInBackground() {
                return parseMsg(pushMessage);
            }

            @Override
            protected void onResult(T msg) {
                // A null parse result ends the message here, and handleMsg never sees it.
                if (msg != null) {
                    handleMsg(msg);
                }
            }
        });
    }

    @Override
    public String getTopic() {
        // The decimal form of the code, for example "42" for pushCode 42.
        return String.valueOf(pushCode);
    }

    public int getPushCode() {
        return pushCode;
    }
}
