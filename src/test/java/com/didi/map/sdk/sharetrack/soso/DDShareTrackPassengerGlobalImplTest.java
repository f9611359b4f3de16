/*
 * Builds a map from the outer SDK's MapView and drives each passenger share-track implementation
 * through an order: set the order, show, change stage, destroy. The global impl test checks that
 * setOrderProperty passes the start and end to the route callback at once and that show creates
 * one car marker at the start point, filed under the car tag and returned as the same instance on
 * later reads. It also checks that the route request is the order id's UTF-8 bytes and that the
 * parse result changes once a response is set. The sctx test checks its car, the static erase flag
 * and that destroy clears the marker reference.
 */
package com.didi.map.sdk.sharetrack.soso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.map.outer.map.MapView;
import com.didi.map.sdk.sharetrack.soso.inner.passenger_global.PassengerGlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/**
 * The passenger share-track implementations, as an order page drives them on a map whose view
 * is the outer SDK's MapView. The order's route reaches the route callback, the shown track puts
 * the car (a common marker under the car tag) on the map, the route request/response are kept, and
 * destroy takes the car off the map.
 */
@RunWith(RobolectricTestRunner.class)
public class DDShareTrackPassengerGlobalImplTest {

    private static final LatLng FROM = new LatLng(39.9087, 116.3975);
    private static final LatLng TO = new LatLng(39.9800, 116.3100);
    private static final String CAR_TAG = "CAR_SLIDING_MARKER_TAG";

    /**
     * Initialising with the DIDI vendor, requesting the map with a null callback and then idling
     * the main looper lets the asynchronous map setup finish, so getMap returns a usable map.
     */
    private Map newMap() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.getMapAsync((com.didi.common.map.OnMapReadyCallBack) null);
        ShadowLooper.idleMainLooper();
        return mapView.getMap();
    }

    @Test
    public void globalImplShowsTheCarKeepsTheOrderAndCleansUp() {
        Context context = RuntimeEnvironment.getApplication();
        Map map = newMap();
        DDShareTrackPassengerGlobalImpl track = new DDShareTrackPassengerGlobalImpl(context, map, "didi");

        // Array slots let the lambda store what the callback receives, since a lambda can only
        // capture effectively final locals.
        final LatLng[] route = new LatLng[2];
        track.setRouteChangeCallback((start, end, dest, points) -> {
            route[0] = start;
            route[1] = end;
        });
        // The route callback fires during this call, before show, so route can be read straight
        // after it.
        track.setOrderProperty("order-1", 259, 0, FROM, TO, null, "didi", 1000L);
        assertEquals(FROM.latitude, route[0].latitude, 1e-9);
        assertEquals(TO.longitude, route[1].longitude, 1e-9);

        assertNull(track.getCarMarker());
        track.show();
        assertTrue(track.isShown());
        // The stage is 1 after show and 2 after onDriverArrived, while the sctx impl reports 0
        // before show.
        assertEquals(1, track.getOrderStage());

        Marker car = track.getCarMarker();
        assertNotNull(car);
        // Repeated reads return the same marker instead of building a new one.
        assertSame(car, track.getCarMarker());
        assertEquals(FROM.latitude, car.getPosition().latitude, 1e-9);
        assertTrue(map.getElementGroup(CAR_TAG).contains(car));

        assertArrayEquals("order-1".getBytes(StandardCharsets.UTF_8), track.getOrderRouteRequest());
        // Before any response is set the parse result is -1, and setting a two-byte response turns
        // it to 0.
        assertEquals(-1, track.getOrderRouteParseRet());
        track.setOrderRouteResponse(new byte[]{1, 2});
        assertEquals(0, track.getOrderRouteParseRet());

        track.onDriverArrived();
        assertEquals(2, track.getOrderStage());

        track.destroy();
        assertFalse(track.isShown());
        assertFalse(map.getElements().contains(car));
    }

    @Test
    public void sctxImplPutsItsCarOnTheMapAndSharesTheEraseFlag() {
        Context context = RuntimeEnvironment.getApplication();
        Map map = newMap();
        DDShareTrackPassengerGlobalSctxImpl track = new DDShareTrackPassengerGlobalSctxImpl(context, map, "didi");

        track.setOrderProperty("order-2", 259, 0, FROM, TO, null, "didi", 1000L);
        assertEquals(0, track.getOrderStage());
        track.show();
        Marker car = track.getCarMarker();
        assertNotNull(car);
        assertTrue(map.getElements().contains(car));

        // The flag is a static on PassengerGlobalConfig, so setting it through one instance
        // changes it for every implementation and would carry into later tests; the second call
        // puts it back to false.
        track.setEraseHistoryTrack(true);
        assertTrue(PassengerGlobalConfig.eraseHistoryTrack);
        track.setEraseHistoryTrack(false);
        assertFalse(PassengerGlobalConfig.eraseHistoryTrack);

        track.destroy();
        // Besides leaving the map, the sctx car is also dropped from the implementation, so
        // getCarMarker returns null after destroy.
        assertNull(track.getCarMarker());
        assertFalse(map.getElements().contains(car));
    }
}
