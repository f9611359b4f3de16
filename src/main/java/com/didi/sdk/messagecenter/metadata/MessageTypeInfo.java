package com.didi.sdk.messagecenter.metadata;

import java.util.Set;

/**
 * Runtime metadata for a message type.
 */
public interface MessageTypeInfo {

    /**
     * Every lookup takes the class, so one instance serves all message types.
     */
    String getTypeName(Class<?> messageType);

    int getVersion(Class<?> messageType);

    Set<String> getTopics(Class<?> messageType);
}
