/*
 * Exercises the start/end marker component on a DIDI-vendor MapView that is made ready by
 * getMapAsync(null) and a main-looper drain. The first test runs start, update, a rejected end
 * point and destroy; the second starts again after destroy; the third adds an address label with
 * an empty name. Marker presence is checked by scanning the map's markers for an equal position.
 */
package com.didi.map.flow.component.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.map.flow.R;
import com.didi.map.flow.model.RouteMarkerInfo;
import com.didi.map.flow.widget.AddressMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start/end component of the map-flow library puts a marker and a name label for each end
 * on the map (the map stand-in keeps them), moves them on update and takes them all off on destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class EndpointsComponentTest {

    @Test
    public void startPutsBothEndsOnTheMapAndDestroyClearsThem() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.getMapAsync(null);
        // Draining the main looper runs whatever getMapAsync queued, so getMap() is usable by the
        // component and the assertions.
        ShadowLooper.idleMainLooper();
        EndpointsComponent component = new EndpointsComponent(mapView);
        LatLng from = new LatLng(39.9087, 116.3975);
        LatLng to = new LatLng(39.9150, 116.4040);

        assertTrue(component.start(new RouteMarkerInfo(from, "天安门", R.drawable.mfv_car_pool_station_marker,
                to, "王府井", R.drawable.label_marker_anchor)));
        // The component's key is this fixed string, independent of the route info passed to start.
        assertEquals("START_END_MARKER_ID", component.getKey());
        assertFalse(component.getStartElements().isEmpty());
        assertFalse(component.getEndElements().isEmpty());
        assertTrue(hasMarkerAt(mapView, from));
        assertTrue(hasMarkerAt(mapView, to));

        LatLng movedTo = new LatLng(39.9200, 116.4100);
        component.update(new RouteMarkerInfo(from, "天安门", R.drawable.mfv_car_pool_station_marker,
                movedTo, "东单", R.drawable.label_marker_anchor));
        // Only the moved end is checked here; the start was passed the same point and stays at
        // from.
        assertTrue(hasMarkerAt(mapView, movedTo));

        // An end without a name is rejected and leaves the component as it was.
        assertFalse(component.setEndPoint(to, "", R.drawable.label_marker_anchor));

        // destroy takes every marker and label off the map.
        component.destroy();
        assertTrue(mapView.getMap().getMarkers().isEmpty());
    }

    @Test
    public void startAfterDestroyDrawsTheEndsAgain() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.getMapAsync(null);
        ShadowLooper.idleMainLooper();
        EndpointsComponent component = new EndpointsComponent(mapView);
        LatLng from = new LatLng(39.9087, 116.3975);
        RouteMarkerInfo info = new RouteMarkerInfo(from, "天安门", R.drawable.mfv_car_pool_station_marker,
                new LatLng(39.9150, 116.4040), "王府井", R.drawable.label_marker_anchor);
        component.start(info);
        component.destroy();

        // Starting the same component again after destroy must put the ends back, so destroy has
        // to leave it reusable.
        component.start(info);
        assertTrue(hasMarkerAt(mapView, from));
    }

    @Test
    public void aLabelWithoutANameTakesNoWidth() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.getMapAsync(null);
        ShadowLooper.idleMainLooper();
        AddressMarker label = new AddressMarker(mapView.getContext(), new LatLng(39.9087, 116.3975), "");
        label.addToMap(mapView.getMap());
        // An empty name still yields one map element, but it adds no label width.
        assertEquals(1, label.getElements().size());
        assertEquals(0, label.getNameMarkerWidth());
    }

    /**
     * Linear scan using LatLng.equals, so a marker matches only at exactly the position passed in;
     * an empty map gives false.
     */
    private static boolean hasMarkerAt(MapView mapView, LatLng position) {
        for (Marker marker : mapView.getMap().getMarkers()) {
            if (position.equals(marker.getPosition())) {
                return true;
            }
        }
        return false;
    }
}
