/*
 * Stand-in for the IM SDK's unread-count listener (com.didi.beatles.im.module.ImUnReadListener).
 */
package com.didi.beatles.im.module;

public interface ImUnReadListener {

    void unReadCount(int count);
}
