/*
 * register returns a Binder whose forType picks a PushMessage subclass and whose bind attaches the
 * MessageHandler for it.
 */
package com.didi.sdk.messagecenter.handler;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * Handler registration facade.
 */
public interface HandlerRegistry {

    Binder register(Object handler);

    interface Binder {
        Binder forType(Class<? extends PushMessage> messageType);
        void bind(MessageHandler handler);
    }
}
