package com.didi.sdk.app;

import android.content.Intent;

/**
 * A receiver of the app's in-process broadcasts, found through the service-provider lookup. The
 * {@link IntentFilter} on the subclass says which broadcasts it takes; each one arrives with the
 * business context that is current when it is delivered.
 */
public abstract class DidiBroadcastReceiver {

    protected abstract void onReceive(BusinessContext businessContext, Intent intent);
}
