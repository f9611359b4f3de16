/*
 * Base map scene that keeps named markers and polygons on a map view and turns map taps and
 * gestures into SceneClickListener calls. A marker or polygon group is applied by diffing it
 * against the stored group with the same name: items still present get new options, missing ones
 * are removed and new ones are added. Each element is added under its item name, the same name
 * later passed to removeElementGroupByTag. start registers the map listeners and stop removes
 * them. Departure calls go to the inherited departureComponent.
 */
package com.didi.map.flow.d.b.scene.base;

import android.app.Activity;
import android.graphics.PointF;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.base.BaseDeparturePresenter;
import com.didi.map.flow.d.b.scene.base.element.MarkerGroup;
import com.didi.map.flow.d.b.scene.base.element.MarkerItem;
import com.didi.map.flow.d.b.scene.base.element.PolygonGroup;
import com.didi.map.flow.d.b.scene.base.element.PolygonItem;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.model.PinInfo;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.List;

public class BaseMapScene<T extends SceneConfig> extends BaseDeparturePresenter<T> implements MapSceneApi {
    /**
     * Live markers keyed by item name and shared across all marker groups, so one name means one
     * marker.
     */
    protected HashMap<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Live polygons keyed by item name, the same name used when adding them to the map.
     */
    protected HashMap<String, Polygon> polygons = new HashMap<>();
    /**
     * Last marker group applied under each group name; it is the old side of the next diff.
     */
    protected HashMap<String, MarkerGroup> groups = new HashMap<String, MarkerGroup>();
    /**
     * Last polygon group applied under each group name. Subclasses read it back, as EbikeMainScene
     * does when recolouring.
     */
    protected HashMap<String, PolygonGroup> sceneDataById = new HashMap<>();


    public BaseMapScene(T config, MapView mapView, ComponentRegistry registry) {
        super(config, mapView, registry);
    }

    @Override
    protected void onPoiSelected(RpcPoiBaseInfo poi) {
    }

    @Override
    public void start() {
        super.start();
        // Without a click listener neither map listener is registered, since both only forward to
        // it.
        if (config == null || config.clickListener == null) {
            return;
        }
        // The click listener is built once and reused across restarts, while the gesture listener
        // is recreated on each start.
        if (mapClickListener == null) {
            mapClickListener = new Map.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // config is checked again at click time because the listener outlives this
                    // call.
                    if (config != null && config.clickListener != null) {
                        config.clickListener.onMapClick();
                    }
                }
            };
        }
        mapView.getMap().addOnMapClickListener(mapClickListener);
        // Tracks each touch sequence to tell a single-finger drag from a tap or a multi-touch
        // gesture.
        mapGestureListener = new Map.OnMapAllGestureListener() {
            @Override
            public boolean onDown(float v, float v1) {
                // Each new touch starts as a possible tap with no double gesture, anchored at the
                // down position.
                tapCandidate = true;
                doubleGesture = false;
                downX = v;
                downY = v1;
                return false;
            }

            @Override
            public boolean onUp(float v, float v1) {
                // This fires only after a drag. A tap keeps tapCandidate true, and a double tap or
                // two-finger gesture sets doubleGesture.
                if (!tapCandidate
                        && !doubleGesture && config.clickListener != null) {
                    config.clickListener.onMapTouchUp();
                }
                return false;
            }

            @Override
            public boolean onMove(float v, float v1) {
                if (tapCandidate) {
                    // Movement is the sum of the x and y distances, compared against 5 dp. At 2 px
                    // per dp the limit is 10 px, so a move of (3, 4) px stays a tap and (8, 4)
                    // does not. Once false, it stays false until the next onDown.
                    if ((Math.abs(downX - v) + Math.abs(downY - v1)) < MapHelper.dpToPx(mapView.getContext(), 5.0F)) { // none move
                        tapCandidate = true;
                    } else { // no tap
                        tapCandidate = false;
                    }
                }
                return false;
            }

            @Override
            public boolean onSingleTap(float v, float v1) {
                return false;
            }

            @Override
            public boolean onDoubleTapDown(float v, float v1) {
                // Marks the sequence so that its final onUp does not report a drag.
                doubleGesture = true;
                return false;
            }

            @Override
            public boolean onDoubleTapUp(float v, float v1) {
                // A double tap is reported on its up event.
                if (config.clickListener != null) {
                    config.clickListener.onMapDoubleTap();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(float v, float v1) {
                return false;
            }

            @Override
            public boolean onDoubleTapMove(float v, float v1) {
                doubleGesture = true;
                return false;
            }

            @Override
            public boolean onTwoFingerSingleTap() {
                return false;
            }

            @Override
            public boolean onTwoFingerDown() {
                doubleGesture = true;
                return false;
            }

            @Override
            public boolean onTwoFingerMoveVertical(float v) {
                return false;
            }

            @Override
            public boolean onTwoFingerMoveHorizontal(float v) {
                return false;
            }

            @Override
            public boolean onTwoFingerUp() {
                // A two-finger touch that ends is reported through the same double-tap callback.
                doubleGesture = true;
                if (config.clickListener != null) {
                    config.clickListener.onMapDoubleTap();
                }
                return false;
            }

            @Override
            public boolean onTwoFingerRotate(PointF pointF, PointF pointF1, float v) {
                return false;
            }

            @Override
            public boolean onTwoFingerMoveAgainst(PointF pointF, PointF pointF1, double v, double v1) {
                return false;
            }

            @Override
            public boolean onScroll(float v, float v1) {
                return false;
            }

            @Override
            public boolean onLongPress(float v, float v1) {
                return false;
            }

            @Override
            public boolean onFling(float v, float v1) {
                return false;
            }

            @Override
            public void onMapStable() {
            }

            // Per-sequence touch state, reset in onDown.
            private float downX, downY;
            private boolean tapCandidate;//点击事件
            private boolean doubleGesture;//双击或双指手势
        };
        mapView.getMap().addOnMapAllGestureListener(mapGestureListener);
    }

    @Override
    protected void onDepartureSelected(PinInfo info) {
    }

    @Override
    protected Float getZoom() {
        // Fixed at 18, whatever the scene shows.
        return 18f;
    }


    @Override
    public void stop() {
        super.stop();
        // Removes the listener objects that start stored in fields.
        mapView.getMap().removeOnMapClickListener(mapClickListener);
        mapView.getMap().removeOnMapAllGestureListener(mapGestureListener);
    }

    @Override
    public void resume2() {
        super.resume2();
    }

    @Override
    public void pause2() {
        super.pause2();
    }

    @Override
    public void onPaddingChanged(Padding padding) {
        if (!started) {
        }
    }

    @Override
    public void openAddressSearch(Activity activity, AddressParam param,
                                  int requestCode) throws AddressException {

    }

    @Override
    public void openAddressSearch(Fragment fragment, AddressParam param, int requestCode) throws AddressException {

    }

    @Override
    public <T extends DepartureBubble> T findBubble(Class bubbleClass) {
        // Delegates to departureComponent, which must already exist.
        return departureComponent.findBubble(bubbleClass);
    }

    @Override
    public void resetDeparture() {
        departureComponent.resetDeparture();
    }

    @Override
    public boolean showInfoWindow(final Marker marker, final View infoWindow) {
        // Returns false and changes nothing when either argument is null.
        if (marker == null || infoWindow == null) {
            return false;
        }
        marker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
            @Override
            public View[] getInfoWindow(Marker marker, Position infoWindowPosition) {
                // The given view is the whole window, so getInfoContents returns null.
                return new View[]{infoWindow};
            }

            @Override
            public View getInfoContents(Marker marker, Position infoWindowPosition) {
                return null;
            }
        });
        // The adapter is set before showing, so the marker renders this view.
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void zoomToBounds(List<LatLng> points, Padding padding) {
        onPaddingChanged(padding);
    }

    @Override
    public void setDisplayed(boolean show) {
        if (departureComponent != null) {
            // As in start, resume2 and pause2: hide() runs the pin, show() parks it.
            if (show) {
                departureComponent.hide();
            } else {
                departureComponent.show();
            }
        }
    }

    @Override
    public void reload() {
        if (departureComponent != null) {
            departureComponent.reload();
        }
    }

    @Override
    public void onDepartureSelected(MarkerGroup group) {
        // An empty or null item list removes the whole group instead of storing it.
        if (group.markers == null || group.markers.size() == 0) {
            removeGroup(group.name);
            return;
        }
        // The new group is stored first; the old one is kept only for the diff below.
        MarkerGroup oldGroup = groups.remove(group.name);
        groups.put(group.name, group);
        // With no earlier group, markers of the same name (for example from addMarkerElement or
        // another group) are updated in place, not duplicated.
        if (oldGroup == null || oldGroup.markers == null) {
            // 老的不存在，直接添加
            for (MarkerItem item : group.markers) {
                Marker marker = markers.get(item.name);
                if (marker != null) {
                    marker.setOptions(item.options);
                } else {
                    addMarkerElement(item);
                }
            }
        } else {
            // Example: with old {a, b} and new {b, c}, a is removed, b gets the new options, and
            // the next loop adds c.
            for (MarkerItem item : oldGroup.markers) {
                MarkerOptions options = findMarkerOptions(group, item.name);
                if (options != null) { // 存在，更新
                    Marker marker = markers.get(item.name);
                    if (marker != null) {
                        // Only options change here; an item's click listener is applied only when
                        // addMarkerElement runs.
                        marker.setOptions(options);
                    }
                } else {
                    removeMarker(item.name);
                }
            }

            for (MarkerItem item : group.markers) {
                // Skips names already on the map, including those updated above or owned by
                // another group.
                if (!markers.containsKey(item.name)) {
                    addMarkerElement(item);
                }
            }
        }
    }

    /**
     * Returns the options of the first item with that name, or null when the name is absent or the
     * group is empty. A null result makes the caller remove the marker.
     */
    private MarkerOptions findMarkerOptions(MarkerGroup group, String name) {
        if (group.markers == null || group.markers.size() == 0) {
            return null;
        }
        for (MarkerItem item : group.markers) {
            if (TextUtils.equals(item.name, name)) {
                return item.options;
            }
        }
        return null;
    }

    @Override
    public void updateSceneData(PolygonGroup group) {
        // Same diff as onDepartureSelected, applied to polygons and sceneDataById.
        if (group.polygons == null || group.polygons.size() == 0) {
            removeSceneElements(group.name);
            return;
        }
        // The hook runs before the group is stored or drawn, so any options it changes are what
        // reach the map.
        onSceneDataSet(group);
        PolygonGroup oldGroup = sceneDataById.remove(group.name);
        sceneDataById.put(group.name, group);
        if (oldGroup == null || oldGroup.polygons == null) {
            // 老的不存在，直接添加
            for (PolygonItem item : group.polygons) {
                Polygon poly = polygons.get(item.name);
                if (poly != null) {
                    poly.setOptions(item.options);
                } else {
                    addPolygonElement(item);
                }
            }
        } else {
            for (PolygonItem item : oldGroup.polygons) {
                PolygonOptions options = findPolygonOptions(group, item.name);
                if (options != null) { // 存在，更新
                    Polygon poly = polygons.get(item.name);
                    if (poly != null) {
                        poly.setOptions(options);
                    }
                } else {
                    removePolygon(item.name);
                }
            }

            for (PolygonItem item : group.polygons) {
                if (!polygons.containsKey(item.name)) {
                    addPolygonElement(item);
                }
            }
        }
    }

    /**
     * Called with every non-empty polygon group before it is applied; does nothing here.
     */
    protected void onSceneDataSet(PolygonGroup group) {
    }

    /**
     * Polygon counterpart of findMarkerOptions, open to subclasses; the first match by name wins.
     */
    protected PolygonOptions findPolygonOptions(PolygonGroup group, String name) {
        if (group.polygons == null || group.polygons.size() == 0) {
            return null;
        }
        for (PolygonItem item : group.polygons) {
            if (TextUtils.equals(item.name, name)) {
                return item.options;
            }
        }
        return null;
    }

    private Map.OnMapAllGestureListener mapGestureListener;
    private Map.OnMapClickListener mapClickListener;

    @Override
    public void removeGroup(String groupName) {
        // Removal is by item name, so a marker of the same name in another group goes too. An
        // unknown group name does nothing.
        MarkerGroup group = groups.remove(groupName);
        if (group != null && group.markers != null && group.markers.size() > 0) {
            for (MarkerItem item : group.markers) {
                removeMarker(item.name);
            }
        }
    }

    @Override
    public void removeSceneElements(String groupName) {
        // Same rule for polygons; the stored group is dropped even when it holds no items.
        PolygonGroup group = sceneDataById.remove(groupName);
        if (group != null && group.polygons != null && group.polygons.size() > 0) {
            for (PolygonItem item : group.polygons) {
                removePolygon(item.name);
            }
        }
    }

    @Override
    public void addMarkerElement(MarkerItem item) {
        // Reuses an existing marker of this name rather than adding a second element under the
        // same name.
        Marker marker = markers.get(item.name);
        if (marker != null) {
            marker.setOptions(item.options);
        } else {
            marker = mapView.getMap().addMarker(item.name, item.options);
            markers.put(item.name, marker);
        }
        // A null listener leaves any earlier listener on a reused marker in place.
        if (item.clickListener != null) {
            marker.setOnMarkerClickListener(item.clickListener);
        }
    }

    @Override
    public void addPolygonElement(PolygonItem item) {
        Polygon polygon = polygons.get(item.name);
        if (polygon != null) {
            polygon.setOptions(item.options);
        } else {
            polygon = mapView.getMap().addPolygon(item.name, item.options);
            polygons.put(item.name, polygon);
        }
    }

    @Override
    public void removeMarker(String markerName) {
        // The map removal runs by name even if the name was never tracked here.
        markers.remove(markerName);
        mapView.getMap().removeElementGroupByTag(markerName);
    }

    @Override
    public void removePolygon(String polyName) {
        polygons.remove(polyName);
        mapView.getMap().removeElementGroupByTag(polyName);
    }

    @Override
    public void clearAll() {
        // Map elements are removed by name first. Then all four maps are emptied, so the next
        // group update finds no old group.
        for (String key : markers.keySet()) {
            mapView.getMap().removeElementGroupByTag(key);
        }

        for (String key : polygons.keySet()) {
            mapView.getMap().removeElementGroupByTag(key);
        }

        markers.clear();
        polygons.clear();
        groups.clear();
        sceneDataById.clear();
    }

}
