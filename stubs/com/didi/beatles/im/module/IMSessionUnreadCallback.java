/*
 * Stand-in for the IM SDK's unread-count callback (com.didi.beatles.im.module.IMSessionUnreadCallback).
 */
package com.didi.beatles.im.module;

public interface IMSessionUnreadCallback {

    void unReadCount(int count);
}
