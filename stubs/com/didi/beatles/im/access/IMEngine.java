/*
 * Stand-in for the IM SDK's entry (com.didi.beatles.im.access.IMEngine). The SDK's chat screens
 * are not part of this build: a request to open one is kept (the last one) and nothing opens.
 */
package com.didi.beatles.im.access;

import android.content.Context;

import com.didi.beatles.im.module.entity.IMBusinessParam;

public final class IMEngine {

    private static volatile String lastRequest;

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

    /** The last screen asked for ("chat_list" or "chat:<sessionId>"), or null. */
    public static String getLastRequest() {
        return lastRequest;
    }
}
