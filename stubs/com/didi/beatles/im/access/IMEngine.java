/*
 * Stand-in for the IM SDK's entry (com.didi.beatles.im.access.IMEngine). The SDK's chat screens
 * are not part of this build: a request to open one is kept (the last one) and nothing opens.
 */
package com.didi.beatles.im.access;

import android.content.Context;

import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.module.entity.IMBusinessParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IMEngine {

    private static volatile String lastRequest;
    private static final Map<Integer, IMBusinessConfig> configs = new ConcurrentHashMap<>();

    private IMEngine() {
    }

    /** The session list would open in a new task. */
    public static void startChatListActivityNewTask(Context context) {
        lastRequest = "chat_list";
    }

    /** The chat of the param's session would open in a new task. */
    public static void startIMActivityWithNewTaskFlag(Context context, IMBusinessParam param) {
        lastRequest = "chat:" + (param != null ? param.getSessionId() : 0);
    }

    /** The chat of the param's session would open. */
    public static void startChatDetailActivity(Context context, IMBusinessParam param) {
        lastRequest = "chat:" + (param != null ? param.getSessionId() : 0);
    }

    /** A business's settings, kept for its chats. */
    public static void registerBusinessConfig(Context context, int businessId, IMBusinessConfig config) {
        if (config != null) {
            configs.put(businessId, config);
        }
    }

    public static IMBusinessConfig getBusinessConfig(int businessId) {
        return configs.get(businessId);
    }

    /**
     * The session id of a one-to-one chat with uid under a business: the business id in the top
     * 16 bits, the uid (48 bits) below; isGroup sets bit 47 of the uid part.
     */
    /** The unread count of a session: no chat is kept in this build, so 0. */
    public static void getUnreadMessageCount(long sessionId, com.didi.beatles.im.module.IMSessionUnreadCallback callback) {
        if (callback != null) {
            callback.unReadCount(0);
        }
    }

    public static long generateSessionId(int businessId, long uid, boolean isGroup) {
        long low = uid & 0xFFFFFFFFFFFFL;
        if (isGroup) {
            low |= 1L << 47;
        }
        return ((long) businessId << 48) | low;
    }

    /** The last screen asked for ("chat_list" or "chat:<sessionId>"), or null. */
    public static String getLastRequest() {
        return lastRequest;
    }
}
