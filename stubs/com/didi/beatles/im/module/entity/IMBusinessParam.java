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
    private long orderId;
    private long routeId;
    private int sourceId;
    private String secret;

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

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
