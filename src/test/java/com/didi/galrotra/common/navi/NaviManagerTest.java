/*
 * Exercises the static NaviManager facade under Robolectric. Each test calls init with the
 * application and a fresh MapView before registering the listener, then drives startNavi and reads
 * isNaviStarted. The listener writes each callback as a string into events, so the test can
 * compare the order and count of callbacks against one expected list. NaviManager keeps its state
 * statically, so tearDown stops and destroys navigation after every test.
 */
package com.didi.galrotra.common.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app navigation (NaviManager, as the navigation page drives it) searches the route of the order's points
 * and starts guiding, telling its listener; without a route it reports ERROR_ROUTE_NOT_SET; stopping ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviManagerTest {

    /**
     * Collects callbacks in arrival order; JUnit builds a new test object per method, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final NaviManager.NaviStatusListener listener = new NaviManager.NaviStatusListener() {
        @Override
        public void onNaviStarted() {
            events.add("started");
        }

        @Override
        public void onNaviError(int errCode) {
            // Appends the code to the text so an error entry can be matched exactly, as in "error
            // " + ERROR_ROUTE_NOT_SET.
            events.add("error " + errCode);
        }
    };

    @After
    public void tearDown() {
        // Stops before destroying. This runs after every test, including the one that never
        // started navigation and the one that already stopped it.
        NaviManager.stopNavi(false);
        NaviManager.destroyNavi();
    }

    @Test
    public void guidesAlongTheOrdersRoute() {
        NaviManager.init(RuntimeEnvironment.getApplication(), new MapView(RuntimeEnvironment.getApplication()));
        RoutePoints points = new RoutePoints();
        points.start = new LatLng(40.0528, 116.3059);
        points.end = new LatLng(39.9965, 116.4806);
        points.waypoints = Collections.singletonList(new LatLng(40.0, 116.4));
        NaviManager.setRouteParams(points, false);
        NaviManager.setNaviStatusListener(listener);

        NaviManager.startNavi(false);
        // Idling runs whatever startNavi posted to the main looper before the state and the events
        // are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(NaviManager.isNaviStarted());
        assertEquals(Collections.singletonList("started"), events);

        NaviManager.stopNavi(false);
        assertFalse(NaviManager.isNaviStarted());
        // Once navigation is stopped, the remaining time reads 0.
        assertEquals(0, NaviManager.getRemainTime());
    }

    @Test
    public void withoutARouteItReportsTheError() {
        NaviManager.init(RuntimeEnvironment.getApplication(), new MapView(RuntimeEnvironment.getApplication()));
        NaviManager.setNaviStatusListener(listener);

        // No setRouteParams and no looper idle here: the error entry must already be in events
        // when startNavi returns.
        NaviManager.startNavi(false);

        assertFalse(NaviManager.isNaviStarted());
        assertEquals(Collections.singletonList("error " + NaviManager.ERROR_ROUTE_NOT_SET), events);
    }
}
