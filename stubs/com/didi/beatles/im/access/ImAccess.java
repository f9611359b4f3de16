/*
 * Stand-in for the IM SDK's access point (com.didi.beatles.im.access.ImAccess). The SDK's chat
 * screens are not part of this build: a request to open a session is kept (the last one) and
 * nothing opens.
 */
package com.didi.beatles.im.access;

import android.content.Context;

import com.didi.beatles.im.access.callback.MapCallbackProvider;
import com.didi.beatles.im.module.ImUnReadListener;
import com.didi.beatles.im.module.entity.ImSessionInfo;

public final class ImAccess {

    private static volatile ImSessionInfo lastOpened;

    private ImAccess() {
    }

    /** The chat of the session would open. */
    public static void open(Context context, ImSessionInfo info) {
        lastOpened = info;
    }

    /** The chat list would open. */
    public static void openChat(Context context) {
    }

    /** The session last asked to open, or null. */
    public static ImSessionInfo getLastOpened() {
        return lastOpened;
    }

    private static final ImAccess INSTANCE = new ImAccess();

    public static ImAccess getInstance(Context context) {
        return INSTANCE;
    }

    /** No chat runs here, so the unread count never changes: nothing is told. */
    public void register(MapCallbackProvider provider) {
    }

    public void unregister(MapCallbackProvider provider) {
    }

    /** No chat runs here: the unread count is 0. */
    public static void addUnReadListener(ImUnReadListener listener) {
        listener.unReadCount(0);
    }

    /** The same for one conversation (by its IM id). */
    public static void addUnreadListener(long imId, ImUnReadListener listener) {
        listener.unReadCount(0);
    }
}
