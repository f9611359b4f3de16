/*
 * Declares TransformedMessage, a PushMessage subclass that carries one typed model object
 * alongside the message.
 */
package com.didi.travel.psnger.common.push;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * push 管理
 */
public final class PushManager {

    private static class TransformedMessage<T> extends PushMessage {
        T model;

        public TransformedMessage(T model) {
            this.model = model;
        }
    }
}
