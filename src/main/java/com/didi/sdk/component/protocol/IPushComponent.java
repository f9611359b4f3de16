package com.didi.sdk.component.protocol;

import android.content.Context;

import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;

/**
 * The push component, obtained through the service-provider lookup. PushComponent is the provider.
 * Listeners register for a channel and topic; the channels' receivers hand each message in
 * through dispatcherPush, by the channel's name.
 */
public interface IPushComponent {

    void initPushConfig(Context context);

    void initPush(Context context);

    void registerPush(DPushLisenter lisenter);

    void unregisterPush(DPushLisenter lisenter);

    /** Reaches every listener of the channel, whatever its topic. */
    void dispatcherPush(String pushType, DPushBody body);

    /** Reaches the listeners of the channel that take this topic. */
    void dispatcherPush(String pushType, DPushBody body, String topic);
}
