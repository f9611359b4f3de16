package com.didi.sdk.messagecenter.handler;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * Handles a specific message type.
 */
public interface MessageHandler<T extends PushMessage> {
    /**
     * Receives one message of the handler's own type T per call.
     */
    void handle(T message);
}
