package com.didi.carmate.common.im;

import android.text.TextUtils;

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
}
