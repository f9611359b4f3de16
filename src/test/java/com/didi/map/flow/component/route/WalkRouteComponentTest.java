/*
 * Tests the two start paths of the walk-route component and the straight-line route delegate. Each
 * component test builds a ready DIDI-vendor map, starts the component with start and end points
 * and then destroys it, checking the map's element list. The last test compares the straight-line
 * route's end points and distance text with a direct distance computation.
 */
package com.didi.map.flow.component.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.map.walknavi.didiwalkline.convert.NativeStraightLineDelegate;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseParam;
import com.didi.sdk.map.walknavi.util.DistanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The walk-route component of the map-flow library. Without reverse parameters it draws a
 * straight start-to-end line on the map (the map stand-in keeps it); with them it hands the work to
 * the walk-line entrance (com.didi.sdk.map.walknavi), and destroy leaves no walk line on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkRouteComponentTest {

    /**
     * FROM and TO lie about 200 m apart and are shared by all three tests.
     */
    private static final LatLng FROM = new LatLng(39.9087, 116.3975);
    private static final LatLng TO = new LatLng(39.9100, 116.3990);

    private MapView newMapView() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.getMapAsync(null);
        ShadowLooper.idleMainLooper();
        return mapView;
    }

    @Test
    public void withoutReverseParamDrawsAStraightLineAndDestroyRemovesIt() {
        MapView mapView = newMapView();
        WalkRouteComponent component = new WalkRouteComponent(mapView);
        WalkRouteParams params = new WalkRouteParams();
        params.start = FROM;
        params.end = TO;

        assertTrue(component.start(params));
        // The straight-line path gives exactly one element, and it must be the one on the map.
        assertEquals(1, component.getMapElements().size());
        assertTrue(mapView.getMap().getElements().contains(component.getMapElements().get(0)));

        component.destroy();
        assertTrue(mapView.getMap().getElements().isEmpty());
    }

    @Test
    public void withReverseParamUsesTheWalkEntranceAndDestroyLeavesNoWalkLine() {
        MapView mapView = newMapView();
        WalkRouteComponent component = new WalkRouteComponent(mapView);
        WalkRouteParams params = new WalkRouteParams();
        params.start = FROM;
        params.end = TO;
        // Setting reverseParam selects the walk-line entrance path instead of the straight line.
        params.reverseParam = new ReverseParam();
        params.reverseParam.productid = 260;

        assertTrue(component.start(params));
        // On this path only a non-null element list is required; its size is not asserted.
        assertNotNull(component.getMapElements());

        component.destroy();
        assertTrue(mapView.getMap().getElements().isEmpty());
    }

    @Test
    public void straightLineRouteReportsTheDirectDistance() {
        NaviRoute route = new NaviRoute(new NativeStraightLineDelegate(Arrays.asList(FROM, TO)));
        // distanceBetween returns metres; the 150 to 250 window brackets the roughly 200 m gap.
        double metres = DistanceUtil.distanceBetween(FROM, TO);
        // about 200 m between the two points
        assertTrue(metres > 150 && metres < 250);
        assertEquals(FROM, route.getRouteStartPoint());
        assertEquals(TO, route.getRouteDestPoint());
        // The distance text is the metre distance cast to int and turned into a string, so 199.7
        // would become "199".
        assertEquals(String.valueOf((int) metres), new NativeStraightLineDelegate(Arrays.asList(FROM, TO)).getDistanceInfo());
    }
}
