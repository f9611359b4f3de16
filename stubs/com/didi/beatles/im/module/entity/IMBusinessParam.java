/*
 * Stand-in for the IM SDK's chat parameters (com.didi.beatles.im.module.entity.IMBusinessParam).
 */
package com.didi.beatles.im.module.entity;

import java.io.Serializable;

public class IMBusinessParam implements Serializable {
    private long sessionId;
    private long peerUid;
    private long selfUid;
    private int businessId;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public long getSelfUid() {
        return selfUid;
    }

    public void setSelfUid(long selfUid) {
        this.selfUid = selfUid;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }
}
