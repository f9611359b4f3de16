/*
 * Runs the passenger publish flow through Robolectric against the local backend with a login
 * token, the same setup the driver page uses. The page arguments are built by
 * BtsPubPsngerFragment.createArguments from a start address, an optional end and a params map.
 * opening returns the activity controller so one test can recreate the page before checking that
 * it still closes after creating an order, while open only takes the activity. idle is the shared
 * polling step, and waitFor and the order waits repeat it up to 100 times. The business area is a
 * field so tests can read the orders it kept.
 */
package com.didi.carmate.publish.psnger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.psnger.view.BtsPubPsngerFragment;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.model.RpcPoi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The passenger's new order publish page, as BtsPubPsngerActivity.start opens it with the page's arguments
 * (start, end, time, seats): it prices the trip on the local backend; a tap on the button creates the order, which
 * the backend keeps, and the page closes. Without an end nothing is priced or created until the address page
 * hands one back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPubPsngerActivityTest {

    /**
     * One instance per test object, passed to LocalBackend and queried for created orders.
     */
    private final BtsBusinessArea business = new BtsBusinessArea();

    @Before
    public void setUp() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LoginFacade.setToken("token-publish");
        LocalBackend.start(business, new CarmateFeaturesArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
        LoginFacade.setToken("");
    }

    private static Address address(String name, double lat, double lng) {
        Address address = new Address();
        address.setDisplayName(name);
        address.setLat(lat);
        address.setLng(lng);
        return address;
    }

    /**
     * Each round sleeps 20 ms so network threads can answer, then runs 100 ms of main-looper time
     * to process posted work. For example, idle(3) spends about 60 ms asleep.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns whether the text is finally visible, after up to 100 idle rounds.
     */
    private static boolean waitFor(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !AppWalker.visibleTexts(page).contains(text); i++) {
            idle(1);
        }
        return AppWalker.visibleTexts(page).contains(text);
    }

    private BtsPubPsngerActivity open(Address to) {
        return opening(to).get();
    }

    private ActivityController<BtsPubPsngerActivity> opening(Address to) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        // The departure time the page gets. The created order is expected to keep it as setup_time
        // "1800000000", and seat_count 2 as passenger_num "2".
        params.put("depart_time", 1800000000L);
        params.put("seat_count", 2);
        params.put("from_source", "1");
        BtsPubPsngerActivity.start(from, BtsPubPsngerFragment.createArguments(
                address("西二旗地铁站", 40.053, 116.306), to, params));
        // The intent start issued. setup() then takes the page through create, start and resume.
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BtsPubPsngerActivity.class, started).setup();
    }

    @Test
    public void pricesAndCreatesTheOrder() throws InterruptedException {
        BtsPubPsngerActivity page = open(address("国贸大厦", 39.909, 116.461));
        assertTrue(AppWalker.visibleTexts(page).toString(), waitFor(page, "约59元"));
        // The seat count 2 must show as its own visible text, next to both address names.
        assertTrue(AppWalker.visibleTexts(page).containsAll(java.util.Arrays.asList("西二旗地铁站", "国贸大厦", "2")));

        page.findViewById(R.id.bts_pub_psnger_button).performClick();
        for (int i = 0; i < 100 && business.createdOrders().isEmpty(); i++) {
            idle(1);
        }
        // Throws NoSuchElementException if no order was created within the wait.
        Map<String, String> kept = business.createdOrders().values().iterator().next();
        assertEquals("国贸大厦", kept.get("to_name"));
        assertEquals("1800000000", kept.get("setup_time"));
        assertEquals("2", kept.get("passenger_num"));
        idle(3);
        assertTrue(page.isFinishing());
    }

    @Test
    public void recreatedPageStillClosesOnceTheOrderIsCreated() throws InterruptedException {
        // recreate() destroys and rebuilds the activity from its saved state. The rebuilt page
        // must still price the trip and close once the order is created.
        BtsPubPsngerActivity page = opening(address("国贸大厦", 39.909, 116.461)).recreate().get();
        assertTrue(AppWalker.visibleTexts(page).toString(), waitFor(page, "约59元"));

        page.findViewById(R.id.bts_pub_psnger_button).performClick();
        for (int i = 0; i < 100 && business.createdOrders().isEmpty(); i++) {
            idle(1);
        }
        assertFalse(business.createdOrders().isEmpty());
        idle(3);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAnEndNothingIsCreatedUntilTheAddressPageGivesOne() throws InterruptedException {
        BtsPubPsngerActivity page = open(null);
        assertTrue(waitFor(page, "西二旗地铁站"));
        page.findViewById(R.id.bts_pub_psnger_button).performClick();
        // Five idle rounds give a click-triggered create time to happen; none must, and the page
        // stays open.
        idle(5);
        assertTrue(business.createdOrders().isEmpty());
        assertFalse(page.isFinishing());

        AddressResult result = new AddressResult();
        result.address = new RpcPoi("国贸大厦");
        result.address.base_info.lat = 39.909;
        result.address.base_info.lng = 116.461;
        result.address.base_info.lat = 39.909;
        result.address.base_info.lng = 116.461;
        // Feeds the address page's result straight to the fragment, found by its tag, with request
        // code 10002. The end it carries must make the page price the trip.
        page.getSupportFragmentManager().findFragmentByTag("BtsPubPsngerFragment#pub").onActivityResult(10002, Activity.RESULT_OK,
                new Intent().putExtra(AddressResult.EXTRA_ADDRESS_RESULE, result));
        assertTrue(AppWalker.visibleTexts(page).toString(), waitFor(page, "约59元"));
    }
}
