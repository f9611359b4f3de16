/*
 * Checks that redirecting the service-home path through the dispatch router ends in exactly one
 * local broadcast whose data string is the service URI. A receiver is registered on the activity's
 * LocalBroadcastManager before the router module is initialised, so no broadcast sent by the
 * redirect can be missed. The redirect is then made from the activity, the main looper is drained
 * so the queued broadcast is delivered, and the collected intents are counted and read.
 */
package com.didi.galrotra.service.router;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.galrotra.common.dispatcher.DispatchRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The route /beatles/blord/service_home (registered by RouterModule, the LazyInit of the router) switches the
 * host to the carpool service tab: the host hears com.xiaojukeji.action.SWITCH_CONTEXT for
 * OneReceiver://galrotra/service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRouteTest {

    @Test
    public void serviceHomeRouteSwitchesToTheServiceTab() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Intent> got = new ArrayList<>();
        // The filter needs both the action and the OneReceiver data scheme, so an intent with the
        // right action but another scheme never reaches the receiver.
        IntentFilter filter = new IntentFilter("com.xiaojukeji.action.SWITCH_CONTEXT");
        filter.addDataScheme("OneReceiver");
        LocalBroadcastManager.getInstance(from).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        // What InitPool.initByShareTag(DispatchRouter.shareTag) runs through the SPI index.
        DispatchRouter.getInstance();
        new RouterModule().onInitTrigger(RuntimeEnvironment.getApplication());

        DispatchRouter.getInstance().redirect(from, "/beatles/blord/service_home", new HashMap<String, Object>());
        // LocalBroadcastManager.sendBroadcast queues delivery on the main looper; without idling
        // it here the list would still be empty at the assertions.
        ShadowLooper.idleMainLooper();

        // Exactly one: a second send or a duplicate registration would fail this check.
        assertEquals(1, got.size());
        assertEquals("OneReceiver://galrotra/service", got.get(0).getDataString());
    }
}
