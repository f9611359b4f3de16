/*
 * Stand-in for the IM SDK's chat session (com.didi.beatles.im.module.entity.IMSession): its id and
 * the member on the other side.
 */
package com.didi.beatles.im.module.entity;

public class IMSession {
    private long sessionId;
    private IMUser peerUser;

    public IMSession(long sessionId, IMUser peerUser) {
        this.sessionId = sessionId;
        this.peerUser = peerUser;
    }

    public long getSessionId() {
        return sessionId;
    }

    public IMUser getPeerUser() {
        return peerUser;
    }
}
