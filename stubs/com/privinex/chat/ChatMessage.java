/*
 * Stand-in for the video-call SDK's chat message (com.privinex.chat.ChatMessage): a command message and its
 * attributes.
 */
package com.privinex.chat;

import java.util.HashMap;
import java.util.Map;

public class ChatMessage {
    private final Map<String, Object> attributes = new HashMap<>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public ChatMessage setAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }
}
