/*
 * Stand-in for the maker's push manager: a subscriber to one channel and topic
 * (com.didi.sdk.push.manager.DPushLisenter).
 */
package com.didi.sdk.push.manager;

public interface DPushLisenter {

    DPushType pushType();

    /** The topic this listener takes, or null for every message of its channel. */
    String topic();

    void pushBody(DPushBody pushBody);
}
