/*
 * Registers the routes of BtsRouterLazyInit, then follows one route per test from a plain activity
 * and builds the started page from its intent, checking the texts it shows. The trips test first
 * creates a passenger order on the local backend over HTTP, so the list has something to show. The
 * geo test passes its camera data in the route's parameters. The last test works on list items
 * alone, with no page.
 */
package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;
import com.didi.theonebts.business.list.router.BtsRouterLazyInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * My trips and the geo route-camera page opened by the routes BtsRouterLazyInit registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsMineTripsAndGeoRoutesTest {

    /**
     * The starting point for redirects; its shadow keeps the intents started from it.
     */
    private Activity from;

    @Before
    public void setUp() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new BtsBusinessArea());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // The router singleton exists before the routes are registered on it.
        DispatchRouter.getInstance();
        new BtsRouterLazyInit().onInitTrigger(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    private Activity open(String route, HashMap<String, Object> params, Class<? extends Activity> page) throws Exception {
        DispatchRouter.getInstance().redirect(from, route, params);
        ShadowLooper.idleMainLooper();
        // The next started intent is the one the redirect produced; null means the route opened
        // nothing.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(page.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(page, started).setup().get();
        // About one second of 20 ms sleeps and idles, which lets backend replies reach the page
        // before its texts are read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shown;
    }

    @Test
    public void myTripsShowsTheOrderThePassengerCreated() throws Exception {
        try (InputStream in = new URL(LocalBackend.base() + "/orderapi/base/passenger/create?from_name="
                + URLEncoder.encode("西直门", "UTF-8") + "&to_name=" + URLEncoder.encode("中关村", "UTF-8")
                + "&from_lat=39.94&from_lng=116.35&to_lat=39.98&to_lng=116.31&setup_time=1700000000").openStream()) {
            // The reply is read to the end so the request completes; the test needs only the order
            // it creates.
            in.readAllBytes();
        }
        HashMap<String, Object> params = new HashMap<>();
        // The role parameter picks the passenger side of my trips, where the created order
        // belongs.
        params.put("role", BtsMineOrderListActivity.ROLE_PASSENGER);
        Activity page = open("/beatles/home/mytrip", params, BtsMineOrderListActivity.class);
        String texts = AppWalker.visibleTexts(page).toString();
        // Both names come from the order created on the backend, so they appear only once the page
        // has loaded the list.
        assertTrue(texts, texts.contains("西直门") && texts.contains("中关村"));
    }

    @Test
    public void geoDetailShowsTheCamerasOfTheRoute() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // One camera, given as a JSON string; its name and address are the texts the page must
        // show.
        params.put("geodata", "{\"cameras\":[{\"name\":\"上车点\",\"address\":\"西单北大街\",\"type\":\"p_up\",\"iconType\":\"pin_up\","
                + "\"inTypes\":[\"p_up\"]}]}");
        Activity page = open("/beatles/geodetail", params, BtsGeoActivity.class);
        String texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains("上车点") && texts.contains("西单北大街"));
    }

    @Test
    public void aTripGroupIsNotDeletableWhileOneOfItsOrdersIsNot() {
        BtsOrderInfoListItem group = new BtsOrderInfoListItem();
        // The group starts out deletable, as do both of its orders.
        group.type = 4;
        group.canDelete = true;
        group.orderGroup = new ArrayList<>();
        for (String id : new String[] {"11", "12"}) {
            BtsOrderInfoListItem order = new BtsOrderInfoListItem();
            order.orderID = id;
            order.canDelete = true;
            group.orderGroup.add(order);
        }
        // order 12 may no longer be deleted; then order 11 is reported deletable again
        group.updateDeleteStatus("12", false);
        group.updateDeleteStatus("11", true);
        assertFalse(group.canDelete);
    }
}
