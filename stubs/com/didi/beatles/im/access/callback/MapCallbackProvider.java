/*
 * Stand-in for the IM SDK's page callback (com.didi.beatles.im.access.callback.MapCallbackProvider): told when the unread count changes.
 */
package com.didi.beatles.im.access.callback;

public interface MapCallbackProvider {

    default void onUnreadCountChanged() {
    }
}
