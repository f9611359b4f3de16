/*
 * Implements IPushComponent by forwarding listener registration and dispatch to
 * DPushManager.getInstance(). initPushConfig does nothing here, and initPush is left for
 * subclasses to implement.
 */
package com.didi.sdk.component.protocol;

import android.content.Context;

import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;

/**
 * Keeps the listeners in DPushManager and dispatches through it. A subclass starts its channels in
 * initPushConfig and initPush.
 */
public abstract class AbsPushComponent implements IPushComponent {

    @Override
    public void initPushConfig(Context context) {
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {
        DPushManager.getInstance().registerPush(lisenter);
    }

    @Override
    public void unregisterPush(DPushLisenter lisenter) {
        DPushManager.getInstance().unregisterPush(lisenter);
    }

    @Override
    public void dispatcherPush(String pushType, DPushBody body) {
        // The two-argument form passes a null topic to the manager.
        DPushManager.getInstance().dispatch(pushType, body, null);
    }

    @Override
    public void dispatcherPush(String pushType, DPushBody body, String topic) {
        DPushManager.getInstance().dispatch(pushType, body, topic);
    }
}
