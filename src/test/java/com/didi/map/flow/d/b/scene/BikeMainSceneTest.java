/*
 * Drives the bike and e-bike map scenes on a shared DIDI-vendor map and checks how marker and
 * polygon groups reach the map. Items are matched by name between one group and the next of the
 * same group name: a kept name moves its existing marker, a new name adds one and a missing name
 * removes its marker. The first test also checks clearAll, that map taps reach the click listener
 * only while the scene runs, and the scene ids. The other two check that an empty marker group and
 * an empty polygon group remove what the previous group drew, for both scene types.
 */
package com.didi.map.flow.d.b.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.PolygonOptions;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.departure.DepartureData;
import com.didi.map.flow.d.b.scene.base.BaseMapScene;
import com.didi.map.flow.d.b.scene.base.SceneClickListener;
import com.didi.map.flow.d.b.scene.base.element.MarkerGroup;
import com.didi.map.flow.d.b.scene.base.element.MarkerItem;
import com.didi.map.flow.d.b.scene.base.element.PolygonGroup;
import com.didi.map.flow.d.b.scene.base.element.PolygonItem;
import com.didi.map.flow.scene2.MapScene;
import com.didi.map.flow.scene2.SceneSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bike and e-bike map scenes of the map-flow library, switched to as a business page does
 * (scene2.SceneSwitcher stops the old scene and starts the new one). A marker group is diffed
 * against the previous group of its name: kept names are updated in place, dropped names leave the
 * map (the map stand-in keeps what is drawn), and clearAll leaves the scene's markers off the map.
 */
@RunWith(RobolectricTestRunner.class)
public class BikeMainSceneTest {

    /**
     * Three distinct points; C is the new position given to b1, and B is reused by the new item
     * b3.
     */
    private static final LatLng A = new LatLng(39.9087, 116.3975);
    private static final LatLng B = new LatLng(39.9100, 116.3990);
    private static final LatLng C = new LatLng(39.9200, 116.4000);

    private MapView newMapView() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.DIDI);
        mapView.getMapAsync(null);
        ShadowLooper.idleMainLooper();
        return mapView;
    }

    /**
     * A departure with empty strings, zero times and every flag false, so the scene sees an
     * undragged departure with no user data.
     */
    private static DepartureData notDragged() {
        return new DepartureData() {
            public String getTitle() { return ""; }
            public String getAddress() { return ""; }
            public String getDisplayName() { return ""; }
            public boolean isDragged() { return false; }
            public boolean isCityChanged() { return false; }
            public long getTimestamp() { return 0; }
            public String getPassengerId() { return ""; }
            public String getPhone() { return ""; }
            public String getToken() { return ""; }
            public long getDepartureTime() { return 0; }
            public boolean isShowRecommendDeparture() { return false; }
        };
    }

    /**
     * The item name is the key used when groups are diffed and the name that getElementGroup looks
     * up on the map.
     */
    private static MarkerItem item(String name, LatLng position) {
        return new MarkerItem(name, new MarkerOptions(position));
    }

    @Test
    public void bikeSceneDiffsMarkerGroupsAndClearsTheMap() {
        MapView mapView = newMapView();
        // A one-element array lets the anonymous listener increment a count the test can read.
        final int[] clicks = new int[1];
        BikeSceneConfig config = new BikeSceneConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.departureProvider = notDragged();
        config.clickListener = new SceneClickListener() {
            public void onMapClick() { clicks[0]++; }
            public void onMapTouchUp() { }
            public void onMapDoubleTap() { }
        };
        BikeMainScene scene = new BikeMainScene(config, mapView, new ComponentRegistry());
        // Switching from null only starts the new scene and returns it as the current one.
        MapScene current = SceneSwitcher.switchScene(null, scene);
        assertSame(scene, current);
        assertEquals(MapScene.OFO_MAINPAGE_SCENE_ID, scene.getSceneId());

        scene.onDepartureSelected(new MarkerGroup("bikes",
                new ArrayList<>(Arrays.asList(item("b1", A), item("b2", B)))));
        // before counts every element on the map, including any layer the scene drew besides the
        // two markers.
        int before = mapView.getMap().getElements().size();
        Marker b1 = (Marker) mapView.getMap().getElementGroup("b1").get(0);
        Marker b2 = (Marker) mapView.getMap().getElementGroup("b2").get(0);

        // b1 moves, b2 is dropped, b3 is new
        scene.onDepartureSelected(new MarkerGroup("bikes",
                new ArrayList<>(Arrays.asList(item("b1", C), item("b3", B)))));
        // b1 is the same marker object, now at C, so a kept name is updated in place, not
        // re-created.
        assertSame(b1, mapView.getMap().getElementGroup("b1").get(0));
        assertEquals(C.latitude, b1.getPosition().latitude, 1e-9);
        assertFalse(mapView.getMap().getElements().contains(b2));
        assertNull(mapView.getMap().getElementGroup("b2"));
        // b3 sits at B, where b2 used to be, yet gets a new marker: items are matched by name, not
        // by position.
        assertNotSame(b2, mapView.getMap().getElementGroup("b3").get(0));
        // One marker gone (b2) and one added (b3), so the total equals before: 2 - 1 + 1 markers.
        assertEquals(before, mapView.getMap().getElements().size());

        // the scene's markers leave the map; the location layer of the scene stays
        scene.clearAll();
        assertNull(mapView.getMap().getElementGroup("b1"));
        assertNull(mapView.getMap().getElementGroup("b3"));
        // Only the two markers leave; every other element counted in before stays.
        assertEquals(before - 2, mapView.getMap().getElements().size());

        // a tap on empty map reaches the scene's click listener while the scene runs
        mapView.getMap().performClick(new LatLng(40.0, 116.0));
        assertEquals(1, clicks[0]);

        // This e-bike scene is built with a default config and never started; only its id is
        // checked.
        EbikeMainScene ebike = new EbikeMainScene(new EbikeSceneConfig(), mapView, new ComponentRegistry());
        assertTrue(ebike.getSceneId() != null);
        // Stopping the bike scene detaches its click listener, so the second tap leaves the count
        // at 1.
        scene.stop();
        mapView.getMap().performClick(new LatLng(40.0, 116.0));
        assertEquals(1, clicks[0]);
        // Runs any work posted during stop before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anEmptyGroupRemovesTheGroupsMarkers() {
        MapView mapView = newMapView();
        BikeSceneConfig config = new BikeSceneConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.departureProvider = notDragged();
        BikeMainScene scene = new BikeMainScene(config, mapView, new ComponentRegistry());
        // Started directly rather than through the switcher, which has the same effect when there
        // is no previous scene.
        scene.start();
        scene.onDepartureSelected(new MarkerGroup("bikes", new ArrayList<>(Arrays.asList(item("b1", A)))));
        assertEquals(1, mapView.getMap().getElementGroup("b1").size());

        // An empty item list under the same group name removes every marker that group drew.
        scene.onDepartureSelected(new MarkerGroup("bikes", new ArrayList<MarkerItem>()));
        assertNull(mapView.getMap().getElementGroup("b1"));
        scene.stop();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anEmptyPolygonGroupRemovesTheGroupsPolygons() {
        MapView mapView = newMapView();
        BikeSceneConfig bike = new BikeSceneConfig();
        EbikeSceneConfig ebike = new EbikeSceneConfig();
        bike.context = ebike.context = RuntimeEnvironment.getApplication();
        bike.departureProvider = ebike.departureProvider = notDragged();
        // The same checks run on both scene types on one map; each scene is stopped and its
        // polygon removed before the next starts, so z1 is absent at the start of the second
        // round.
        for (BaseMapScene<?> scene : Arrays.<BaseMapScene<?>>asList(new BikeMainScene(bike, mapView, new ComponentRegistry()),
                new EbikeMainScene(ebike, mapView, new ComponentRegistry()))) {
            scene.start();
            scene.updateSceneData(new PolygonGroup("zones", new ArrayList<>(Arrays.asList(
                    new PolygonItem("z1", new PolygonOptions().add(A, B, C)))), true));
            assertEquals(1, mapView.getMap().getElementGroup("z1").size());

            // The empty group uses the two-argument constructor and still removes z1.
            scene.updateSceneData(new PolygonGroup("zones", new ArrayList<PolygonItem>()));
            assertNull(mapView.getMap().getElementGroup("z1"));
            scene.stop();
        }
        ShadowLooper.idleMainLooper();
    }
}
