/*
 * Stand-in for the IM SDK's event broadcast (com.didi.beatles.im.event.IMEventDispatcher): the
 * name of the extra that carries an IM message in the broadcasts the SDK sends to the app.
 */
package com.didi.beatles.im.event;

public final class IMEventDispatcher {
    public static final String IM_MESSAGE_EXTRA = "im_message";

    private IMEventDispatcher() {
    }
}
