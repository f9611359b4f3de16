/*
 * Checks that the passenger waiting page, opened in its book-waiting mode, shows the order's route
 * and a header counting the drivers it was reserved with. The local backend is started before each
 * test and stopped after it, and all state the test needs lives there. The test first publishes an
 * order and reserves one driver's route for it over HTTP. It then sends the waitlist path through
 * DispatchRouter from a throwaway activity and replays the recorded Intent to build the page.
 * Finally it polls the main looper until the list has bound rows and reads the visible texts.
 */
package com.didi.theonebts.business.list;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.didi.carmate.list.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.theonebts.business.list.router.BtsRouterLazyInit;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Passenger book-waiting page (/beatles/passenger_waitlist?model_type=2): it lists the drivers
 * that the order was reserved with, as the backend keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPsgBookWaitingActivityTest {

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new BtsBusinessArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void listsTheReservedDrivers() throws Exception {
        // the reserve list reserved the second driver's route for the order earlier
        String orderId = publishedOrder();
        // A single route goes in the JSON array, URL-encoded because it travels as a query
        // parameter; the header asserted below expects exactly one driver.
        String routes = URLEncoder.encode("[{\"route_id\":\"7002\",\"from_station_id\":\"s11\",\"to_station_id\":\"s21\"}]", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(LocalBackend.base()
                + "/inviteapi/base/passenger/mcreate?order_id=" + orderId + "&page_source=34&invite_route_ids=" + routes).openConnection();
        // The body is read to its end only so that the reservation has completed before the page
        // asks for it. getInputStream throws on an error status, so a refused reservation fails
        // the test here.
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }

        // Robolectric records activities started from this host instead of launching them, so the
        // page's Intent can be taken back from it below.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        // The redirect below depends on this route set-up having run against the application.
        new BtsRouterLazyInit().onInitTrigger(RuntimeEnvironment.getApplication());
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("model_type", 2);
        params.put("country_iso_code", "CN");
        DispatchRouter.getInstance().redirect(from, "/beatles/passenger_waitlist", params);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Replaying the router's Intent gives the page the same extras the redirect built from
        // params.
        Activity page = Robolectric.buildActivity(BtsPsgBookWaitingActivity.class, intent).setup().get();

        final RecyclerView list = page.findViewById(R.id.swipe_target);
        // Attached children are required as well as adapter items, because the text checks read
        // laid-out views rather than adapter data.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // the title shows the order's route and the header the drivers it was reserved with
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("天安门广场"));
        // The text list is gathered twice, once as the failure message and once for the check.
        assertTrue(AppWalker.visibleTexts(page).toString(),
                AppWalker.visibleTexts(page).contains("已向1位车主发出预约，车主确认后通知您"));
    }

    /** An order that the passenger published earlier (orderapi/base/passenger/create): 天安门广场 → 国贸大厦. */
    private static String publishedOrder() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(LocalBackend.base() + "/orderapi/base/passenger/create?from_name="
                + URLEncoder.encode("天安门广场", "UTF-8") + "&from_lat=39.903179&from_lng=116.397755&to_name="
                + URLEncoder.encode("国贸大厦", "UTF-8") + "&to_lat=39.909489&to_lng=116.461078&setup_time=1900000000")
                .openConnection();
        try (InputStream in = c.getInputStream()) {
            // order_id is read from the order_info object as a string; if either is missing the
            // call chain throws and the test errors.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("order_info").get("order_id").getAsString();
        }
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each round, so a met condition returns at once; otherwise
        // it runs at most 500 rounds of 20 ms, about 10 s.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling the main looper runs the callbacks that the worker posted, which is what lets
            // the condition change.
            ShadowLooper.idleMainLooper();
        }
        // Rechecks after the last round so a condition met on the final idle still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
