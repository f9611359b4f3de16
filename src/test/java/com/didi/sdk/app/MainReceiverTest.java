/*
 * Drives MainActivity through its in-process broadcasts and checks its fields afterwards, and also
 * checks where one marketing deep link lands when the app starts. The first test sends all three
 * broadcasts before it drains the main looper once, so every receiver has run before any
 * assertion. The business assertions branch on what BusinessSwitcherImpl answers for the same
 * switch, so the test holds whichever way the registered switchers decide. The second test only
 * checks which activity the start ends on.
 */
package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.passenger.start.AppWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen hears the in-process broadcasts through MainReceiver: a business switch
 * (SchemeDispatcher's intern switch, OneReceiver://galrotra becomes OneTravel://galrotra, taken
 * when the business switchers allow it), a city change and the map traffic switch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainReceiverTest {

    @Test
    public void mainScreenFollowsTheBroadcasts() {
        AppWalker walker = new AppWalker(5_000, null);
        // walk answers the activity that ends up shown; the cast fails if another one shows, and a
        // null result is caught by the next line.
        MainActivity main = (MainActivity) walker.walk(new Intent(walker.application(), MainActivity.class));
        assertNotNull(main);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);

        broadcasts.sendBroadcast(new Intent("com.xiaojukeji.intern.action.SWITCH_CONTEXT")
                .setData(Uri.parse("OneReceiver://galrotra/entrance")));
        broadcasts.sendBroadcast(new Intent("com.xiaojukeji.action.CHANGE_CITY")
                .putExtra("cityId", 2).putExtra("cityName", "上海"));
        broadcasts.sendBroadcast(new Intent("com.xiaojukeji.action.MAP_TRAFFIC").putExtra("isEnabled", false));
        // LocalBroadcastManager.sendBroadcast queues delivery on the main looper, so without this
        // idle the assertions would still see the state from before the broadcasts.
        ShadowLooper.idleMainLooper();

        // the switch goes through when the registered BusinessSwitchers let it
        if (BusinessSwitcherImpl.getInstance().switchBusiness("", "galrotra")) {
            assertEquals("galrotra", main.getSwitchedBusinessId());
            assertEquals("galrotra", BusinessContextManager.getInstance().getCurrentBusinessInfo().getBusinessId());
            assertEquals("OneTravel", main.getIntent().getData().getScheme());
        } else {
            assertNull(main.getSwitchedBusinessId());
        }
        // Expected values are the cityId and cityName extras of the CHANGE_CITY broadcast.
        assertEquals(2, main.getCityId());
        assertEquals("上海", main.getCityName());
        // The MAP_TRAFFIC broadcast carried isEnabled=false.
        assertFalse(main.isTrafficEnabled());
    }

    @Test
    public void marketingLinkWithoutANumericBusinessOpensTheMainScreen() {
        AppWalker walker = new AppWalker(5_000, null);
        // The business parameter here is a word, not a number, and the start is expected to end on
        // the main screen anyway.
        Activity shown = walker.start("dhitch://common_marketing_host?business=taxi");
        assertEquals(MainActivity.class, shown.getClass());
    }
}
