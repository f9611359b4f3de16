/*
 * Runs the driver publish flow through Robolectric against the local backend, started with the
 * business and features areas after a login token is set. open builds a plain launcher activity
 * and calls BtsPubDriverActivity.start with a bundle. It then builds the page from the intent that
 * start fired, so the page sees the same extras it would get in the app. Pricing and publishing go
 * through the network, so the tests poll: they sleep briefly and idle the main looper until the
 * expected text, a kept route or the page finishing shows up. The business area is a field so
 * tests can read the routes it kept.
 */
package com.didi.carmate.publish.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.driver.model.RouteIntentHelper;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The driver's new route publish page, as BtsPubDriverActivity.start opens it with a route: it prices the
 * route on the local backend and shows the price; a tap on the button publishes the route, which the backend
 * keeps, and the page closes. Its route page (BtsPubDriverSugActivity) hands a picked route back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPubDriverActivityTest {

    /**
     * One instance per test object, handed to LocalBackend and later asked for its published
     * routes.
     */
    private final BtsBusinessArea business = new BtsBusinessArea();

    @Before
    public void setUp() {
        // The config store and token are set before the backend starts and before any page opens.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LoginFacade.setToken("token-publish");
        LocalBackend.start(business, new CarmateFeaturesArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
        // Resets the token so a later test does not start logged in unless it sets one itself.
        LoginFacade.setToken("");
    }

    /**
     * Every route starts at the same station. A null toName also nulls the end coordinates, giving
     * a route with no end.
     */
    private static BtsCommonAddress route(String toName) {
        BtsCommonAddress route = new BtsCommonAddress();
        route.fromName = "西二旗地铁站";
        route.fromLat = "40.053";
        route.fromLng = "116.306";
        route.toName = toName;
        route.toLat = toName != null ? "39.909" : null;
        route.toLng = toName != null ? "116.461" : null;
        return route;
    }

    /**
     * Up to 100 rounds, each a 20 ms sleep plus 100 ms of looper time. Returns whether the text
     * finally shows, so the caller can assert with the visible texts as the message.
     */
    private static boolean waitFor(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !AppWalker.visibleTexts(page).contains(text); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return AppWalker.visibleTexts(page).contains(text);
    }

    /**
     * getNextStartedActivity returns the intent that start issued, and setup drives the page
     * through create, start and resume.
     */
    private BtsPubDriverActivity open(BtsCommonAddress route) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("from_source", "1");
        bundle.putSerializable("route", route);
        BtsPubDriverActivity.start(from, bundle);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BtsPubDriverActivity.class, started).setup().get();
    }

    @Test
    public void pricesAndPublishesTheRoute() throws InterruptedException {
        BtsPubDriverActivity page = open(route("国贸大厦"));
        assertTrue(AppWalker.visibleTexts(page).toString(), waitFor(page, "预计收入35元"));
        assertTrue(AppWalker.visibleTexts(page).contains("西二旗地铁站"));
        assertTrue(AppWalker.visibleTexts(page).contains("国贸大厦"));

        page.findViewById(R.id.bts_pub_driver_button).performClick();
        // Waits for the backend to record a publish. If it never does, iterator().next() below
        // throws NoSuchElementException.
        for (int i = 0; i < 100 && business.publishedRoutes().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Map<String, String> kept = business.publishedRoutes().values().iterator().next();
        assertEquals("国贸大厦", kept.get("to_name"));
        // The route carries no seat count, so the "4" the backend kept comes from the page.
        assertEquals("4", kept.get("seat_count"));
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAnEndNothingIsPriced() throws InterruptedException {
        BtsPubDriverActivity page = open(route(null));
        assertTrue(waitFor(page, "西二旗地铁站"));
        page.findViewById(R.id.bts_pub_driver_button).performClick();
        // Gives a click-triggered publish half a second of looper time to happen; none must.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(business.publishedRoutes().isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void routePageHandsThePickedRouteBack() {
        Intent intent = new Intent().putExtra("from_source", "300");
        // The route page is built directly from an intent with its class name set, not through a
        // start method.
        BtsPubDriverSugActivity sug = Robolectric.buildActivity(BtsPubDriverSugActivity.class,
                intent.setClassName("com.didi.passenger", BtsPubDriverSugActivity.class.getName())).setup().get();
        assertTrue(AppWalker.visibleTexts(sug).contains("选择路线"));

        Intent picked = new Intent().putExtra("key_data", route("国贸大厦"));
        // Request code 10001 with RESULT_OK and the route under key_data. The page must finish and
        // return that route, which RouteIntentHelper reads back from the extras.
        sug.onActivityResult(10001, Activity.RESULT_OK, picked);
        assertTrue(sug.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sug).getResultCode());
        assertEquals("国贸大厦", RouteIntentHelper.getRoute(shadowOf(sug).getResultIntent().getExtras()).toName);
    }
}
