/*
 * Stand-in for the video-call SDK's chat manager (com.privinex.chat.ChatManager): the chat session beside a video
 * call and its listeners; no chat server is reached here.
 */
package com.privinex.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {

    private ChatManager() {
    }

    public interface Listener {
        void onMessage(List messages);

        void onCmdMessage(List<ChatMessage> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    private static final ChatManager INSTANCE = new ChatManager();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private String sessionUser;
    private int lastCallAction = -1;

    /** The one chat manager (ChatClient.getChatManager gives the same). */
    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /** Sends a call control action (1: accept) with its reason to the other side. */
    public void sendCallAction(int action, int reason, String extra) {
        lastCallAction = action;
    }

    public int getLastCallAction() {
        return lastCallAction;
    }

    /** Ends the chat session. */
    public void reset() {
        sessionUser = null;
    }

    public void startSession(String toUserId, long timeoutMillis) {
        this.sessionUser = toUserId;
    }

    public String getSessionUser() {
        return sessionUser;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** Hands command messages to the listeners, as the chat server would. */
    public void deliverCmdMessages(List<ChatMessage> messages) {
        for (Listener l : listeners) {
            l.onCmdMessage(messages);
        }
    }
}
