/*
 * Implemented by push consumers: it supplies a push type and a topic and receives messages.
 */
package com.didi.galrotra.framework.api.push.manager;

public interface PushSubscriber {

    BtsDPushType getPushType();

    String getTopic();

    void onPush(PushMessage push);
}
