package com.didi.carmate.common.im;

import android.content.Context;
import android.text.TextUtils;

import com.didi.galrotra.common.im.IMChatLauncher;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Ids of carpool IM chats: user ids as the IM SDK wants them (long), and the sessions opened in
 * this run of the app.
 */
public final class ImIdUtils {

    private static final Set<String> OPENED_SESSIONS = new LinkedHashSet<>();

    private ImIdUtils() {
    }

    /**
     * A numeric id; 0 for an empty or non-numeric one.
     */
    public static long toLong(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0L;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Notes that the session was opened.
     */
    public static void recordSessionId(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            synchronized (OPENED_SESSIONS) {
                OPENED_SESSIONS.add(sessionId);
            }
        }
    }

    public static ChatStarter setup(Context context) {
        return new ChatStarter(context);
    }

    /**
     * Opens the chat with a trip's peer: setup(...) then start(...) then execute().
     */
    public static final class ChatStarter {
        private final Context context;
        private String uid;
        private String orderId;
        private String routeId;
        private String topic;
        private int source;

        ChatStarter(Context context) {
            this.context = context;
        }

        public ChatStarter setup(boolean direct, int role, boolean firstIm, String firstImUrl, String firstImKey) {
            return this;
        }

        public ChatStarter start(String uid, String name, String avatar, String orderId, String routeId,
                                 String topic, String imExtra, int source, String extraParams) {
            this.uid = uid;
            this.orderId = orderId;
            this.routeId = routeId;
            this.topic = topic;
            this.source = source;
            return this;
        }

        public boolean execute() {
            return IMChatLauncher.startChat(context, uid, orderId, routeId, null, topic, source);
        }
    }
}
