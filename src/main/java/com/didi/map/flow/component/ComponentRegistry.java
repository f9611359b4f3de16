/*
 * Keeps one list of live map components shared by the scenes and hands them out by key. Most get
 * methods look up a component by key; if one is found, they update it with the new arguments and
 * return it, otherwise they create it, call start and register it. The walk-route getter instead
 * destroys any existing walk route and always builds a fresh one. Components leave the list only
 * through clearAll, updateComponents and the removal helpers, and each of these calls destroy
 * before dropping the reference.
 */
package com.didi.map.flow.component;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.component.departure.DeparturePinPresenter;
import com.didi.map.flow.component.endpoint.EndpointsComponent;
import com.didi.map.flow.component.location.LocationComponent;
import com.didi.map.flow.component.location.MapContext;
import com.didi.map.flow.component.route.WalkRouteComponent;
import com.didi.map.flow.component.route.WalkRouteParams;
import com.didi.map.flow.component.sliding.SlidingCarComponent;
import com.didi.map.flow.component.sliding.SlidingCarParams;
import com.didi.map.flow.model.RouteMarkerInfo;
import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.overlay.marker.MarkerOverlay;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry {

    /**
     * Insertion order matters: findComponent returns the first component with a key, while
     * removeComponentById drops the last one, so if two instances share a key, a get call and a
     * remove call act on different ones.
     */
    private List<MapComponent> components = new ArrayList<>();

    public ComponentRegistry() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Destroys every component, then empties the list in one step after the loop, because emptying
     * it inside the for-each would throw ConcurrentModificationException.
     */
    public void clearAll() {
        L.i("mapflow", "clear");
        for (MapComponent component : components) {
            component.destroy();
        }
        components.clear();
    }

    /**
     * Removes components whose keys are in neither list and shows those in the second list.
     */
    public void updateComponents(List<String> keepItemIds, List<String> hideItemIds) {
        // Null lists count as empty, so passing two nulls destroys and removes every component.
        if (keepItemIds == null) {
            keepItemIds = new ArrayList<>(0);
        }
        if (hideItemIds == null) {
            hideItemIds = new ArrayList<>(0);
        }

        // Removals are gathered in a separate list first, because removing from components while
        // iterating it would throw; the survivors in the second list are shown only afterwards.
        List<MapComponent> removeComponent = new ArrayList<>();
        for (MapComponent component : components) {
            if (keepItemIds.contains(component.getKey()) || hideItemIds.contains(component.getKey())) {
                continue;
            }
            removeComponent.add(component);
        }
        for (MapComponent component : removeComponent) {
            removeComponentInstance(component);
        }

        for (MapComponent component : components) {
            if (hideItemIds != null && hideItemIds.contains(component.getKey())) {
                component.show();
            }
        }
    }

    public DeparturePinPresenter getDepartureComponent(Context context, Map map, PresenterConfig config) {
        // A found component is updated with the new config and cast, so whatever is registered
        // under this key must be a DeparturePinPresenter or the cast throws ClassCastException.
        MapComponent temp = findComponent("DEPARTURE_ID");
        if (temp != null) {
            temp.update(config);
            return (DeparturePinPresenter) temp;
        }

        DeparturePinPresenter presenter = new DeparturePinPresenter(context, map);
        presenter.start(config);
        addComponent(presenter);
        return presenter;
    }

    public LocationComponent getLocationComponent(MapContext mapContext) {
        MapComponent temp = findComponent("LOCATION_ID");
        // An existing location component is returned as is, and the new mapContext is not applied
        // to it.
        if (temp != null) {
            return (LocationComponent) temp;
        }

        LocationComponent presenter = new LocationComponent(mapContext.context);
        presenter.start(mapContext);
        addComponent(presenter);
        return presenter;
    }

    public EndpointsComponent getStartEndMarkerComponent(RouteMarkerInfo data, MapView mapView) {
        MapComponent temp = findComponent("START_END_MARKER_ID");
        if (temp != null) {
            ((EndpointsComponent) temp).update(data);
            return (EndpointsComponent) temp;
        }

        EndpointsComponent presenter = new EndpointsComponent(mapView);
        presenter.start(data);
        addComponent(presenter);
        return presenter;
    }

    public WalkRouteComponent getWalkRouteComponent(WalkRouteParams params, MapView mapView) {
        // Any earlier walk route is destroyed and removed first, so a reference returned by a
        // previous call no longer points to a registered component.
        removeComponentById("WALK_ROUTE_ID");
        WalkRouteComponent component = new WalkRouteComponent(mapView);
        component.start(params);
        addComponent(component);
        return component;
    }

    public SlidingCarComponent getSlidingComponent(SlidingCarParams params) {
        MapComponent temp = findComponent("SLIDING_ID");
        if (temp != null) {
            temp.update(params);
            return (SlidingCarComponent) temp;
        }

        SlidingCarComponent presenter = new SlidingCarComponent();
        presenter.start(params);
        addComponent(presenter);
        return presenter;
    }

    /**
     * getSlidingComponent under the name that scenes written for another version of this library
     * call.
     */
    public SlidingCarComponent getSlidingCarComponent(SlidingCarParams params) {
        return getSlidingComponent(params);
    }

    public MarkerOverlay getMarkerComponent(MapView mapView, String id, MarkerOptions options) {
        // The lookup key is the caller's id rather than a fixed constant, and the same id is
        // passed to the new overlay's constructor.
        MapComponent temp = findComponent(id);
        if (temp != null) {
            temp.update(options);
            return (MarkerOverlay) temp;
        }

        MarkerOverlay presenter = new MarkerOverlay(mapView.getMap(), id);
        presenter.start(options);
        addComponent(presenter);
        return presenter;
    }

    public void removeComponent(String id) {
        removeComponentById(id);
    }

    private void addComponent(MapComponent component) {
        // Only an instance already in the list is rejected, by List.contains and its equals; a
        // second instance with an existing key is still added.
        if (components.contains(component)) {
            return;
        }
        components.add(component);
    }

    private MapComponent findComponent(String id) {
        for (MapComponent component : components) {
            if (TextUtils.equals(component.getKey(), id)) {
                return component;
            }
        }
        return null;
    }

    // Removes the last component registered under the given key.
    private void removeComponentById(String id) {
        // Null and empty ids are both ignored, since TextUtils.isEmpty is true for each.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        MapComponent temp = null;
        for (MapComponent component : components) {
            if (TextUtils.equals(component.getKey(), id)) {
                temp = component;
            }
        }

        // Nothing happens when no key matches; a match is destroyed before it is dropped from the
        // list.
        if (temp != null) {
            temp.destroy();
            components.remove(temp);
        }
    }

    private void removeComponentInstance(MapComponent component) {
        // Components that were never registered or were already removed are skipped, so destroy is
        // never called on a component this registry does not hold.
        if (component == null) {
            return;
        }
        if (!components.contains(component)) {
            return;
        }

        component.destroy();
        components.remove(component);
    }

}
