package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.carmate.list.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.passenger.backend.BtsBusinessArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.util.Utils;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Passenger reserve list (/beatles/psg_reserve_list): the route handler keeps the order in
 * BtsPsgReserveListStore and opens the page; the page lists the drivers' routes that the backend
 * answers, and a picked route is reserved on the backend, which keeps it for the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPsgReserveListActivityTest {

    private final BtsBusinessArea area = new BtsBusinessArea();

    @Before
    public void startBackend() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(area);
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void listsTheRoutesAndReservesThePickedOne() throws Exception {
        String orderId = publishedOrder();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchRouter.getInstance();
        new BtsRouterLazyInit().onInitTrigger(RuntimeEnvironment.getApplication());
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("page_source", 34);
        DispatchRouter.getInstance().redirect(from, "/beatles/psg_reserve_list", params);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        BtsPsgReserveListActivity page = Robolectric.buildActivity(BtsPsgReserveListActivity.class, intent)
                .setup().get();

        final RecyclerView list = page.findViewById(R.id.bts_reserve_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("天安门东站"));

        // pick the first driver's route, then reserve a second later (the page drops a tap within 500 ms of the last
        // one, which may stand on an earlier test's clock)
        list.getChildAt(0).findViewById(R.id.bts_reserve_item_selector_container).performClick();
        Utils.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.bts_psg_reserve_submit_btn).performClick();

        waitFor(() -> !area.reservedFor(orderId).isEmpty());
        assertEquals("[7001]", area.reservedFor(orderId).toString());
        waitFor(page::isFinishing);
    }

    /** An order that the passenger published earlier (orderapi/base/passenger/create): 天安门广场 → 国贸大厦. */
    private static String publishedOrder() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(LocalBackend.base() + "/orderapi/base/passenger/create?from_name="
                + URLEncoder.encode("天安门广场", "UTF-8") + "&from_lat=39.903179&from_lng=116.397755&to_name="
                + URLEncoder.encode("国贸大厦", "UTF-8") + "&to_lat=39.909489&to_lng=116.461078&setup_time=1900000000")
                .openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("order_info").get("order_id").getAsString();
        }
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
