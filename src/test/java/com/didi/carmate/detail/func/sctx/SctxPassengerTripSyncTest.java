/*
 * Opens the passenger order detail the way the app does: it redirects the
 * /beatles_passenger_orderdetail route from a plain activity, then builds the activity the route
 * started. It then checks trip sync and location sharing against a local backend. setUp starts the
 * backend, sets AppContext's private static appContext to the test application by reflection, and
 * runs DetailRouter's init trigger, so routing works before any test redirects. The first test
 * polls the map for the car marker and its ETA bubble. The other two wait for the share info to
 * reach BtsShareLocation20Store, build a ShareLocationViewDelegate around the page's map, and feed
 * it a driver location across a pause or a switch off and on.
 */
package com.didi.carmate.detail.func.sctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.detail.func.sharelocation.ShareLocationViewDelegate;
import com.didi.carmate.detail.func.sharelocation.model.BtsShareLocation20Info;
import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.push.model.BtsLocationShareChangedMsg;
import com.didi.galrotra.detail.func.sharelocation.BtsShareLocation20Store;
import com.didi.galrotra.detail.map.BtsMapController;
import com.didi.galrotra.detail.map.SctxOrderMapController;
import com.didi.galrotra.detail.map.event.MapRouteLayer;
import com.didi.galrotra.detail.router.DetailRouter;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The passenger opens the order detail while the driver comes to pick up (order 1001, status 21). The
 * detail's map controller (SctxOrderMapController) starts trip sync: the driver's car stands on the map where the
 * backend puts the driver (driver_info from_lat/from_lng) and its bubble shows the distance and time left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SctxPassengerTripSyncTest {

    /**
     * Plain activity the routes are redirected from; its Robolectric shadow records the intent the
     * route starts.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(new DetailArea());
        // appContext is a private static field, so it is made accessible and set with a null
        // target to the test application.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // DispatchRouter's instance is fetched before DetailRouter's init trigger runs, and this
        // order is kept for every test.
        DispatchRouter.getInstance();
        new DetailRouter().onInitTrigger(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void passengerSeesTheDriversCarAndEta() throws InterruptedException {
        java.util.Map<String, Object> params = new HashMap<>();
        params.put("order_id", DetailArea.FIRST_ORDER);
        DispatchRouter.getInstance().redirect(from, "/beatles_passenger_orderdetail", params);
        // Idles the main looper so any work the redirect queued runs before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        // Robolectric records the started intent but does not launch it, so the test builds the
        // detail page from that intent itself.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("the route opened nothing", intent);
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();

        BtsMapController map = page.getTopController().getMapController();
        assertTrue("the order detail has no trip-sync map: " + map, map instanceof SctxOrderMapController);
        Marker car = null;
        String eta = null;
        // Polls up to 150 times, each round a 50 ms sleep plus 200 ms of looper time (about 7.5 s
        // of real time). It stops as soon as a car marker's bubble yields an ETA text.
        for (int i = 0; i < 150 && eta == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            car = carMarker(map);
            if (car != null) {
                // The first view of the TOP info window holds the ETA TextView.
                View[] bubble = car.getInfoWindowAdapter().getInfoWindow(car, Map.InfoWindowAdapter.Position.TOP);
                eta = ((TextView) bubble[0].findViewById(com.didi.carmate.detail.R.id.bts_eta_tv)).getText().toString();
            }
        }
        assertNotNull("no car with an ETA bubble on the map; backend: " + LocalBackend.log(), car);
        // The car must stand exactly where the backend put the driver, within 1e-6 degrees on each
        // axis.
        assertEquals(DetailArea.DRIVER_LAT, car.getPosition().latitude, 1e-6);
        assertEquals(DetailArea.DRIVER_LNG, car.getPosition().longitude, 1e-6);
        // 2 km at 30 km/h
        assertTrue("ETA: " + eta, eta.startsWith("车主距您2.0公里，约") && eta.endsWith("分钟"));
        // The backend log must contain the orderroute path, showing that trip sync asked the
        // backend for the order route.
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().toString().contains("navi/v1/passenger/orderroute"));
    }

    @Test
    public void driversLocationSentWhileTheShareIsPausedShowsOnResume() throws InterruptedException {
        java.util.Map<String, Object> params = new HashMap<>();
        params.put("order_id", DetailArea.FIRST_ORDER);
        DispatchRouter.getInstance().redirect(from, "/beatles_passenger_orderdetail", params);
        ShadowLooper.idleMainLooper();
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        BtsShareLocation20Info.ShareInfo info = null;
        // Polls up to 100 rounds (about 5 s of sleep) until the store holds share info for the
        // first order, which the page's loading puts there.
        for (int i = 0; i < 100 && info == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            info = BtsShareLocation20Store.getInstance().findShareInfo(DetailArea.FIRST_ORDER);
        }
        assertNotNull("no share info; backend: " + LocalBackend.log(), info);
        // The test builds the delegate itself around the page's map view and the share info it
        // found, with the null arguments left unset, and then calls its lifecycle methods by hand.
        ShareLocationViewDelegate share = new ShareLocationViewDelegate(page,
                page.getTopController().getMapController().mapView, info, null, null, true, null);
        // The route layer is made from the page's loaded detail model and given to the delegate
        // before the first resume.
        share.setRouteMap(new MapRouteLayer(page.getTopController().getDetailStore().getDetailModel()));
        share.onResume3();

        // The location is delivered between pause and resume, straight through
        // onPeerLocationChanged with the share's local id. After resume the delegate must still
        // report it instead of having dropped it.
        share.onPause3();
        BtsLocationShareChangedMsg msg = new BtsLocationShareChangedMsg();
        msg.pos = new LatLng(40.0618, 116.3059);
        share.onPeerLocationChanged(msg, info.localId);
        share.onResume3();
        assertNotNull("the driver's location is lost", share.getLocationLatLng(false));
        // Only the latitude is compared against the location that was sent.
        assertEquals(40.0618, share.getLocationLatLng(false).latitude, 1e-6);
    }

    @Test
    public void driversLocationReachesTheShareSwitchedOffAndOnAgain() throws InterruptedException {
        java.util.Map<String, Object> params = new HashMap<>();
        params.put("order_id", DetailArea.FIRST_ORDER);
        DispatchRouter.getInstance().redirect(from, "/beatles_passenger_orderdetail", params);
        ShadowLooper.idleMainLooper();
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        BtsShareLocation20Info.ShareInfo info = null;
        for (int i = 0; i < 100 && info == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            info = BtsShareLocation20Store.getInstance().findShareInfo(DetailArea.FIRST_ORDER);
        }
        assertNotNull("no share info; backend: " + LocalBackend.log(), info);
        ShareLocationViewDelegate share = new ShareLocationViewDelegate(page,
                page.getTopController().getMapController().mapView, info, null, null, true, null);
        share.setRouteMap(new MapRouteLayer(page.getTopController().getDetailStore().getDetailModel()));
        // Unlike the paused test, the delegate goes through onCreate2 before onResume3 here.
        share.onCreate2();
        share.onResume3();

        // Clearing the share info and then handing it back is the switch off and on. After that
        // the location arrives by local broadcast rather than by a direct call.
        share.updateShareInfo(null);
        share.updateShareInfo(info);
        BtsLocationShareChangedMsg msg = new BtsLocationShareChangedMsg();
        msg.pos = new LatLng(40.0618, 116.3059);
        // sendBroadcastSync runs the registered receivers before it returns, so the location can
        // be checked right after without idling the looper. The key extra carries the share's
        // local id.
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(new Intent("action.sl.20.peer.location.update")
                .putExtra("data", (Parcelable) msg).putExtra("key", info.localId));
        assertNotNull("the driver's location is not heard", share.getLocationLatLng(false));
        assertEquals(40.0618, share.getLocationLatLng(false).latitude, 1e-6);
    }

    /** The marker that carries an info window adapter: trip sync's car with its ETA bubble. */
    private static Marker carMarker(BtsMapController map) {
        // Returns null while the map view or its map is not ready yet, so the polling loop simply
        // tries again on the next round.
        if (map.mapView == null || map.mapView.getMap() == null) {
            return null;
        }
        for (Marker m : map.mapView.getMap().getMarkers()) {
            // Takes the first marker that both has an adapter and shows its window. A marker with
            // an adapter but a hidden window is skipped.
            if (m.getInfoWindowAdapter() != null && m.isInfoWindowShown()) {
                return m;
            }
        }
        return null;
    }
}
