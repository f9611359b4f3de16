package com.didi.galrotra.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.detail.map.event.BtsBestViewEvent;
import com.didi.galrotra.detail.router.DetailRouter;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.Envelope;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The order detail routes that DetailRouter registers open the detail host BtsDetailPageActivity, as a
 * push or the order list does through DispatchRouter. Its controller (BtsOrderDriverController for
 * /beatles_driver_orderdetail, BtsOrderPassengerController for /beatles_passenger_orderdetail) asks the local
 * backend's DetailArea for order 1001 (orderapi/base/driver|passenger/getinfo) and the info card shows the order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsDetailPageActivityTest {

    private Activity from;

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        // What the app sets up at its start: the carpool framework's app context and the city store that the
        // common request parameters read.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // What InitPool runs for DispatchRouter's share tag: the detail module's LazyInit registers its routes.
        DispatchRouter.getInstance();
        new DetailRouter().onInitTrigger(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void driverOrderDetailRouteShowsTheOrder() throws InterruptedException {
        BtsDetailPageActivity page = open("/beatles_driver_orderdetail");
        assertEquals("/beatles_driver_orderdetail", page.getPageTag());
        assertOrderShown(page, "beatles_driver_orderdetail");
    }

    @Test
    public void passengerOrderDetailRouteShowsTheOrder() throws InterruptedException {
        BtsDetailPageActivity page = open("/beatles_passenger_orderdetail");
        assertEquals("/beatles_passenger_orderdetail", page.getPageTag());
        assertOrderShown(page, "beatles_passenger_orderdetail");
    }

    @Test
    public void mapStillTakesBestViewAfterThePageShows() {
        BtsDetailPageActivity page = open("/beatles_passenger_orderdetail");
        // once the page shows, a best-view change still reaches the map, which pads itself to it
        BtsBestViewEvent event = new BtsBestViewEvent();
        event.top = new BtsBestViewEvent.Edge();
        event.top.height = 120;
        event.bottom = new BtsBestViewEvent.Edge();
        event.postEvent(page.getTopController().getEventBus());
        assertEquals(170, page.getTopController().getMapController().mapView.getSpan().top);
    }

    @Test
    public void aFailedFreeOrderShowsWhy() throws InterruptedException {
        LocalBackend.stop();
        LocalBackend.start(paths -> paths.add("payapi/price/driver/free", r -> Envelope.error(1, "Order cannot be freed")),
                new DetailArea());
        BtsDetailPageActivity page = open("/beatles_driver_orderdetail");
        expandCardOnceLoaded(page);
        BtsDetailModel.UserAction free = new BtsDetailModel.UserAction();
        free.type = "free_order";
        free.enable = true;
        page.getTopController().handleUserAction(free);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = AppWalker.visibleTexts(page);
        for (int i = 0; i < 100 && !texts.contains("Order cannot be freed"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = AppWalker.visibleTexts(page);
        }
        assertTrue("texts: " + texts + "; backend: " + LocalBackend.log(), texts.contains("Order cannot be freed"));
    }

    private BtsDetailPageActivity open(String route) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", DetailArea.FIRST_ORDER);
        DispatchRouter.getInstance().redirect(from, route, params);
        // BtsDetailLauncher starts the page from a posted task.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        assertEquals(BtsDetailPageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
    }

    /** Waits for the detail to load, then taps the info card's handle, as a user opens the folded card. */
    public static void expandCardOnceLoaded(BtsDetailPageActivity page) throws InterruptedException {
        for (int i = 0; i < 100 && page.getTopController().getDetailStore().getDetailModel() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        page.findViewById(com.didi.carmate.detail.R.id.anchor_view).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static void assertOrderShown(BtsDetailPageActivity page, String name) throws InterruptedException {
        // the card opens folded; the user taps it open to read the route
        expandCardOnceLoaded(page);
        List<String> texts = AppWalker.visibleTexts(page);
        for (int i = 0; i < 100 && !String.join("|", texts).contains("Xierqi Subway Station"); i++) {
            Thread.sleep(50);
            // lets the posted answer run and the next frame lay the card out
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts = AppWalker.visibleTexts(page);
        }
        AppWalker.screenshot(page, "BtsDetailPageActivityTest-" + name);
        assertTrue("order not shown; texts: " + texts + "; backend: " + LocalBackend.log(),
                String.join("|", texts).contains("Xierqi Subway Station"));
    }
}
