/*
 * Adapts a DPushBody to PushMessage, with both getters reading the wrapped body on every call.
 */
package com.didi.galrotra.framework.api.push.manager;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.manager.DPushBody;

public class PushMessageImpl implements PushMessage {

    /**
     * Set once and never replaced; in PushHelperImpl the body is null-checked before it is
     * wrapped.
     */
    private DPushBody body;

    public PushMessageImpl(DPushBody body) {
        this.body = body;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public long getActivityId() {
        return body.getActivityId();
    }

    @Override
    public byte[] getData() {
        return body.getData();
    }
}
