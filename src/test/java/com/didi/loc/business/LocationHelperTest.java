/*
 * Tests a process-wide location helper and a locate-POI controller against a local backend, with
 * the location fix taken from two system properties. setUp clears the helper's static instance by
 * reflection and sets the coordinates before starting the backend, and tearDown undoes both, so
 * each test gets a fresh helper and the same point. The tests cover listener callbacks and
 * provider-status mapping, an asynchronous POI request polled for its answer, cell data filled by
 * a private method using a replaced cell reader, and a listener removing itself while fixes are
 * being dispatched.
 */
package com.didi.loc.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.loc.business.locatepoi.LocatePoiController;
import com.didi.loc.business.locatepoi.LocatePoiListener;
import com.didi.loc.business.locatepoi.LocatePoiParam;
import com.didi.loc.business.locatepoi.LocationServiceRequest;
import com.didi.passenger.backend.LocalBackend;
import com.didichuxing.bigdata.dp.locsdk.CellManager;
import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The location helper shares one location subscription (the point comes from the location setting), and the
 * locate-POI request finds the places around it at the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Before
    public void setUp() throws Exception {
        // The helper is a process-wide singleton: an earlier test's instance holds that test's listeners.
        java.lang.reflect.Field instance = LocationHelper.class.getDeclaredField("instance");
        // The field is private, so access must be opened before writing it.
        instance.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        instance.set(null, null);
        // Both coordinates are set before any helper is created in a test, so its fixes carry
        // these values; the first test reads them back to within 1e-9.
        System.setProperty("location.lat", "39.9096");
        System.setProperty("location.lng", "116.4610");
        LocalBackend.start();
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    @Test
    public void locationComesFromTheSetting() {
        final List<DIDILocation> updates = new ArrayList<>();
        final AtomicInteger locating = new AtomicInteger();
        LocationHelper.LocationListener listener = new LocationHelper.LocationListener() {
            @Override
            public void onLocating() {
                locating.incrementAndGet();
            }

            @Override
            public void onLocationUpdate(DIDILocation location) {
                updates.add(location);
            }

            @Override
            public void onLocationErr(int errType, ErrInfo errInfo) {
            }

            @Override
            public void onStatusUpdate(String provider, int status, String msg) {
            }
        };
        LocationHelper helper = LocationHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.startLocation(listener);
        // Fixes are posted to the main looper; draining it here delivers them before stopLocation
        // removes the listener.
        ShadowLooper.idleMainLooper();
        helper.stopLocation(listener);

        // onLocating fires once for the single startLocation call.
        assertEquals(1, locating.get());
        // At least one rather than exactly one, since more than one fix may be dispatched while
        // the looper drains.
        assertTrue(updates.size() >= 1);
        assertEquals(39.9096, updates.get(0).getLatitude(), 1e-9);
        assertEquals(116.4610, helper.getLastLocation().getLongitude(), 1e-9);
        // The provider "gps" with status 768 maps to 1, while an unknown provider maps to -1
        // whatever its status.
        assertEquals(1, LocationHelper.switchDidiLocStatus2Tencent("gps", 768));
        assertEquals(-1, LocationHelper.switchDidiLocStatus2Tencent("bluetooth", 0));
    }

    @Test
    public void locatePoiFindsTheNearestPlaces() throws InterruptedException {
        final AtomicReference<ReverseStationsInfo> found = new AtomicReference<>();
        final AtomicInteger error = new AtomicInteger();
        LocatePoiController controller = new LocatePoiController(RuntimeEnvironment.getApplication());
        LocatePoiParam param = new LocatePoiParam();
        param.passengerId = "42";
        controller.requestLocationPoiinfo(param, new LocatePoiListener() {
            @Override
            public void onDepartureStationsSucess(ReverseStationsInfo info) {
                found.set(info);
            }

            @Override
            public void onDepartureStationsErr(int err) {
                error.set(err);
            }
        });
        // The answer comes on another thread, so the loop polls every 20 ms for up to 500 rounds
        // (10 s) and stops at the first result or non-zero error code; an error reported as 0
        // would not end it early.
        for (int i = 0; i < 500 && found.get() == null && error.get() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, error.get());
        assertNotNull(found.get());
        // The nearest of the backend's places to the location setting (Guomao) comes first.
        assertEquals("国贸大厦", found.get().getDepartureAddress().base_info.displayname);
        // The departure address must carry a positive time stamp set when the answer is handled.
        assertTrue(found.get().getDepartureAddress().curTimeMills > 0);
        assertNotNull(controller.getReverseStationInfo());
    }

    @Test
    public void everyNeighbourCellAfterTheServingOneIsSent() throws Exception {
        LocatePoiController controller = new LocatePoiController(RuntimeEnvironment.getApplication());
        // The cell reader stand-in sees no cell; this one sees a serving cell and two neighbours.
        Field cells = LocatePoiController.class.getDeclaredField("cellManager");
        cells.setAccessible(true);
        // Only getDetectedCgiList is overridden, so the rest of the reader keeps its own
        // behaviour.
        cells.set(controller, new CellManager(RuntimeEnvironment.getApplication(), null) {
            @Override
            public List<Cgi> getDetectedCgiList() {
                return Arrays.asList(cell(11), cell(12), cell(13));
            }
        });
        LocationServiceRequest request = new LocationServiceRequest();
        Method fill = LocatePoiController.class.getDeclaredMethod("fillCellInfo", LocationServiceRequest.class);
        fill.setAccessible(true);
        // fillCellInfo is private and is called by reflection; it writes into the request passed
        // in.
        fill.invoke(controller, request);

        // The first detected cell is the serving one, so its id 11 goes to cellid_bsid; the two
        // that follow become neighbours in list order, which puts 12 first.
        assertEquals(11, request.cell.cellid_bsid);
        assertEquals(2, request.cell.neighcells.size());
        assertEquals(12, request.cell.neighcells.get(0).cid);
    }

    /**
     * Only the cell id varies between cells; the country code and area code are the same for all
     * three.
     */
    private static Cgi cell(long id) {
        Cgi cgi = new Cgi();
        cgi.mcc = "460";
        cgi.lac_nid = 4100;
        cgi.cid_bid = id;
        return cgi;
    }

    @Test
    public void aListenerStoppingOnItsFirstFixLeavesTheNextOneItsFix() {
        // This is the same singleton that the other tests use, reset by setUp.
        final LocationHelper helper = LocationHelper.getInstance(RuntimeEnvironment.getApplication());
        final List<DIDILocation> second = new ArrayList<>();
        helper.startLocation(new Fixes() {
            @Override
            public void onLocationUpdate(DIDILocation location) {
                // The first listener removes itself inside its own callback, changing the listener
                // list during dispatch; a loop that skipped the entry after a removal would leave
                // the second listener without its fix.
                helper.stopLocation(this);
            }
        });
        Fixes next = new Fixes() {
            @Override
            public void onLocationUpdate(DIDILocation location) {
                second.add(location);
            }
        };
        helper.startLocation(next);
        ShadowLooper.idleMainLooper();
        helper.stopLocation(next);
        // Exactly one fix reaches the second listener: neither skipped nor delivered twice.
        assertEquals(1, second.size());
    }

    /**
     * Gives empty bodies for three of the callbacks, so each anonymous listener overrides only
     * onLocationUpdate.
     */
    private abstract static class Fixes implements LocationHelper.LocationListener {
        public void onLocating() { }
        public void onLocationErr(int errType, ErrInfo errInfo) { }
        public void onStatusUpdate(String provider, int status, String msg) { }
    }
}
