/*
 * Opens the passenger order page against the local backend and checks its texts and its map
 * markers. The DetailArea is a field, so a test can edit an order before open() launches the page,
 * for example setting order_new_status to 31. open() and later steps wait a fixed 20 rounds of
 * sleep plus looper time, with no check of a text. Tests that need a marker or share info repeat
 * that wait up to 100 times. The shared-location test reads the push dispatcher's static listener
 * set by reflection and hands it a message directly.
 */
package com.didi.carmate.detail.psg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.map.BtsMapView;
import com.didi.carmate.common.push.PushDispatcher;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.galrotra.common.push.model.BtsLocationShareChangedMsg;
import com.didi.galrotra.detail.func.sharelocation.BtsShareLocation20Store;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Passenger order page (new version) in its host: BtsDetailPageActivity with TARGET 1 builds
 * BtsPsgDetailBizC, which shows the order the backend answers (orderapi/base/passenger/getdetail). While the
 * driver comes (status 21) its map (BtsPsgDetailMapC through SctxPresenter) shows the driver's car where the backend
 * puts the driver, with the ETA bubble; once the order is arrived there is no trip sync and no car. The order
 * shares locations (innovateapi/location/getshareinfo), so a pushed position of the driver (handed to the push
 * dispatcher's location-share listeners, the push SDK being outside) shows the driver's avatar on the page's map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsPsgDetailPageTest {

    /**
     * Created per test instance and handed to the backend in setUp, so a test edits its orders
     * before calling open.
     */
    private final DetailArea area = new DetailArea();

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(area);
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void showsTheOrderAndTheDriversCar() throws InterruptedException {
        BtsDetailPageActivity page = open();
        List<String> texts = AppWalker.visibleTexts(page);
        // Checked right after open() without polling, so these texts must arrive within open's
        // single wait.
        for (String s : new String[]{"Driver on the way", "A-12345", "Wangjing SOHO"}) {
            assertTrue(texts.toString(), texts.contains(s));
        }
        Marker car = null;
        // Each waitForAnswer sleeps 1 s of real time (20 × 50 ms), so this loop allows up to about
        // 100 s before the assertion fails.
        for (int i = 0; i < 100 && car == null; i++) {
            waitForAnswer();
            car = carMarker(page);
        }
        assertNotNull("no car with an ETA bubble; backend: " + LocalBackend.log(), car);
        // The car must sit at the driver's latitude from DetailArea, to within 1e-6 degrees.
        assertEquals(DetailArea.DRIVER_LAT, car.getPosition().latitude, 1e-6);
        // The adapter builds the bubble for the TOP position, and its first view holds the ETA
        // text.
        View[] bubble = car.getInfoWindowAdapter().getInfoWindow(car, Map.InfoWindowAdapter.Position.TOP);
        String eta = ((TextView) bubble[0].findViewById(R.id.bts_eta_tv)).getText().toString();
        // Only the prefix, which includes the 2.0 distance, is compared; the rest of the text may
        // vary.
        assertTrue("ETA: " + eta, eta.startsWith("车主距您2.0公里"));
    }

    @Test
    public void arrivedOrderHasNoTripSync() throws InterruptedException {
        // Must run before open(), so that the backend's first answer already carries the arrived
        // status.
        area.order(DetailArea.FIRST_ORDER).addProperty("order_new_status", 31);
        BtsDetailPageActivity page = open();
        waitForAnswer();
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("Good"));
        // No marker with a shown info window means no trip-sync car was drawn.
        assertNull(carMarker(page));
    }

    @Test
    public void reloadWithTheSamePointsKeepsTheDrawnMarkers() throws InterruptedException {
        area.order(DetailArea.FIRST_ORDER).addProperty("order_new_status", 31);
        BtsDetailPageActivity page = open();
        waitForAnswer();
        BtsMapView mapView = page.findViewById(R.id.page_map_view);
        // Copied so it keeps the markers as they were before the reload.
        List<Marker> drawn = new ArrayList<>(mapView.getMap().getMarkers());
        assertTrue(LocalBackend.log().toString(), drawn.size() > 0);

        // The reload goes through the page's PassengerMsg view model and fetches the same order
        // with the same points again.
        ViewModelProviders.of(page).get(PassengerMsg.class).reload();
        waitForAnswer();
        // List equality compares elements in order using Marker.equals, so this passes only if the
        // map holds equal markers in the same order after the reload.
        assertEquals(drawn, mapView.getMap().getMarkers());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void driversSharedLocationShowsOnTheMap() throws Exception {
        BtsDetailPageActivity page = open();
        // Waits until the share store holds the order's share info, which means the getshareinfo
        // answer was handled; one more wait after that lets follow-up work run.
        for (int i = 0; i < 100 && BtsShareLocation20Store.getInstance().findShareInfo(DetailArea.FIRST_ORDER) == null; i++) {
            waitForAnswer();
        }
        waitForAnswer();
        BtsLocationShareChangedMsg msg = new BtsLocationShareChangedMsg();
        // The latitude 40.0618 is looked for among the markers afterwards to find the driver's
        // avatar.
        msg.pos = new LatLng(40.0618, 116.3059);
        // Read with a null target because the field is static; it is expected to hold a Set of
        // listeners.
        Field listeners = PushDispatcher.class.getDeclaredField("locationShareListeners");
        listeners.setAccessible(true);
        // The set is copied into a list first, so a listener that adds or removes listeners during
        // onPushEvent cannot disturb the iteration.
        for (Object l : new ArrayList<>((Set<?>) listeners.get(null))) {
            ((PushDispatcher.PushListener<BtsLocationShareChangedMsg>) l).onPushEvent(msg);
        }
        waitForAnswer();
        BtsMapView mapView = page.findViewById(R.id.page_map_view);
        boolean shown = false;
        for (Marker m : mapView.getMap().getMarkers()) {
            // ORs together whether any marker lies within 1e-6 of the pushed latitude.
            shown |= Math.abs(m.getPosition().latitude - 40.0618) < 1e-6;
        }
        assertTrue("backend: " + LocalBackend.log(), shown);
    }

    /**
     * Launches with target 1 and the first order, then waits one round; callers wait again for
     * whatever they need.
     */
    private static BtsDetailPageActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDetailPageActivity.class)
                .putExtra(BtsDetailLauncher.KEY_TARGET, 1)
                .putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER);
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
        waitForAnswer();
        return page;
    }

    /** The marker that shows an info window adapter: trip sync's car with its ETA bubble. */
    private static Marker carMarker(BtsDetailPageActivity page) {
        BtsMapView mapView = page.findViewById(R.id.page_map_view);
        // Returns null while the map view or its map is missing, so callers can keep polling
        // instead of failing.
        if (mapView == null || mapView.getMap() == null) {
            return null;
        }
        for (Marker m : mapView.getMap().getMarkers()) {
            // Only a marker with an adapter and a window currently shown counts; the first one
            // found is returned.
            if (m.getInfoWindowAdapter() != null && m.isInfoWindowShown()) {
                return m;
            }
        }
        return null;
    }

    /**
     * Checks no condition: 20 rounds, each a 50 ms real sleep then 100 ms of main looper time.
     * That is about 1 s of real time and 2 s of looper time per call.
     */
    private static void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
