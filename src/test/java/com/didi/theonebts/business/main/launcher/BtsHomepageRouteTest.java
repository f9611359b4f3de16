/*
 * Checks two home routes that BtsRouterInitializer registers, under Robolectric. Each test builds
 * a throwaway source activity, runs the initializer against the application and redirects through
 * DispatchRouter. It then drains the main looper so anything the redirect queued there runs before
 * the assertions. The first test reads the next started activity from the application's shadow.
 * The second test catches a local SWITCH_CONTEXT broadcast whose data scheme is OneReceiver.
 */
package com.didi.theonebts.business.main.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.h5.H5Utils;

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
 * The home routes that the main BtsRouterInitializer (a LazyInit of the router) registers:
 * /beatles_homepage brings the host's home activity to the front, /beatles/blord/homepage switches the host to
 * the two-role home tab ("entrance"); the same init registers the home H5 handler.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsHomepageRouteTest {

    @Test
    public void homepageRouteOpensTheHostHome() {
        // A plain set-up activity only serves as the context the redirect starts from; its own
        // class plays no part in the assertions.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());
        // The H5 handler's registration is checked on the same init call, before any redirect.
        assertTrue(H5Utils.getRegisteredCommunicates().contains(BtsH5CommunicateHandler.class));

        DispatchRouter.getInstance().redirect(from, "/beatles_homepage", new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();

        // getNextStartedActivity returns null when nothing was started, so the next assertion
        // reports that case instead of a NullPointerException in getComponent.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("com.didi.sdk.app.MainActivity", home.getComponent().getClassName());
        // The bit test passes whatever other flags the intent carries, as long as
        // FLAG_ACTIVITY_CLEAR_TOP is among them.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void blordHomepageRouteSwitchesToTheEntranceTab() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Intent> got = new ArrayList<>();
        // The filter matches only this action with a data URI whose scheme is OneReceiver, so
        // SWITCH_CONTEXT broadcasts without that scheme are not recorded.
        IntentFilter filter = new IntentFilter("com.xiaojukeji.action.SWITCH_CONTEXT");
        filter.addDataScheme("OneReceiver");
        // The receiver is registered before the redirect; a broadcast sent earlier would not reach
        // it.
        LocalBroadcastManager.getInstance(from).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        DispatchRouter.getInstance();
        new BtsRouterInitializer().onInitTrigger(RuntimeEnvironment.getApplication());

        DispatchRouter.getInstance().redirect(from, "/beatles/blord/homepage", new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();

        // Exactly one delivery is required: zero means nothing matching was sent, and two means
        // the route broadcast twice.
        assertEquals(1, got.size());
        // getDataString gives the whole URI, scheme included, and its last path segment names the
        // tab.
        assertEquals("OneReceiver://galrotra/entrance", got.get(0).getDataString());
    }
}
