package com.didi.sdk.messagecenter.parser;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * Parses raw binary data into a specific message type.
 */
public interface MessageParser<T extends PushMessage> {
    /**
     * T is erased at runtime, so the target class is passed explicitly.
     */
    T parse(byte[] data, Class<T> type);
}
