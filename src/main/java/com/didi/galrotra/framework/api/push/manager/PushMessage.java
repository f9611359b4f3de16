/*
 * Read-only view of a received push: an activity id and raw payload bytes.
 */
package com.didi.galrotra.framework.api.push.manager;

public interface PushMessage {

    long getActivityId();

    byte[] getData();
}
