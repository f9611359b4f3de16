/*
 * Driver-side main-page scene: each time a departure is selected, it asks the configured data
 * provider for route items and shows them as clickable markers. Results arrive through a callback
 * and are applied only if the scene is still started and they belong to the current departure
 * point. showMarkers reconciles the new items with the markers already on the map by reusing,
 * updating, removing and adding them. Marker clicks are passed on to the configured listener.
 * Address search and POI reporting work as in the car scene.
 */
package com.didi.map.flow.overlay.driver;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.CollectionUtil;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.base.BaseDeparturePresenter;
import com.didi.map.flow.route.listener.RouteItemsCallback;
import com.didi.map.flow.route.model.RouteItem;
import com.didi.map.flow.route.model.RouteMarker;
import com.didi.map.flow.util.MapConstants;
import com.didi.map.model.PinInfo;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机页面SCENE
 *
 */
public class DriverMainPageScene extends BaseDeparturePresenter<DriverSceneParam> implements
        DriverSceneCallback {

    private IDidiAddressApi addressApi;
    private IPoiBaseApi poiBaseApi;
    private AddressParam addressParam;
    /**
     * Markers on the map paired with their items; it can become null after stop, and showMarkers
     * and onPaddingChanged both allow for that.
     */
    private List<RouteMarker> markers = new ArrayList<>();

    public DriverMainPageScene(DriverSceneParam config, MapView mapView,
            ComponentRegistry componentRegistry) {
        super(config, mapView, componentRegistry);
        addressApi = DidiAddressApiFactory.createDidiAddress(config.context);
        poiBaseApi = PoiBaseApiFactory.createDidiApi(config.context);
    }

    @Override
    public String getSceneId() {
        return "DRV_MAINPAGE_SCENE_ID";
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        if (!CollectionUtil.isEmpty(markers)) {
            for (RouteMarker r : markers) {
                r.marker.setOnMarkerClickListener(null);
                mapView.getMap().remove(r.marker);
            }
            markers.clear();
            markers = null;
        }
        super.stop();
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
    protected void onDepartureSelected(PinInfo pinInfo) {
        fetchMarkers(pinInfo);
    }

    @Override
    protected Float getZoom() {
        return 18F;
    }

    @Override
    protected void onPoiSelected(RpcPoiBaseInfo poi) {
        if (addressParam.isGlobalRequest) {
            poiBaseApi.recordClickPoi(addressParam, poi, null);
        } else {
            poiBaseApi.sendHistory(addressParam, poi, null);
        }
    }

    @Override
    public void onPaddingChanged(Padding padding) {
        if (started && markers != null) {
            List<LatLng> points = new ArrayList<>();
            for (RouteMarker routeMarker : markers) {
                points.add(routeMarker.item.position);
            }
        }
    }

    /**
     * The provider may answer later. The callback compares the answered PinInfo's coordinates with
     * currentLatLng, so an answer for an earlier pin is dropped.
     */
    private void fetchMarkers(PinInfo pinInfo) {
        ((DriverSceneParam) config).dataProvider.onResult(pinInfo, new RouteItemsCallback() {
            @Override
            public void onItemsLoaded(PinInfo curInfo, List<RouteItem> items) {
                // only show results that still match the current departure point
                if (started && curInfo != null && curInfo.getAddress() != null && currentLatLng != null &&
                        (new LatLng(curInfo.getAddress().latitude, curInfo.getAddress().longitude).equals
                                (currentLatLng))) {
                    showMarkers(items);
                }
            }
        });
    }

    /**
     * Reconciles by RouteItem equality. With markers for A and B and new items A' (equal to A) and
     * C, A's marker takes A' icon and position, B's marker is removed, and a marker is added for
     * C, giving [A, C]. Matched items are removed from the passed list, so the caller's list is
     * changed in place.
     */
    private void showMarkers(List<RouteItem> items) {
        if (items == null)
            items = new ArrayList<>();
        if (markers == null)
            markers = new ArrayList<>();
        List<RouteMarker> newItems = new ArrayList<>();

        for (RouteMarker r : markers) {
            if (items.contains(r.item)) {
                RouteItem item = items.get(items.indexOf(r.item));
                r.marker.setIcon(mapView.getContext(), item.icon);
                r.marker.setPosition(item.position);
                r.item = item;
                newItems.add(r);
                items.remove(item);
            } else {
                mapView.getMap().remove(r.marker);
            }
        }

        for (RouteItem item : items) {
            MarkerOptions options = createMarkerOptions(item);
            final RouteMarker r = new RouteMarker();
            r.marker = mapView.getMap().addMarker(options);
            r.item = item;
            r.marker.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Reads r.item when the click happens, so a reused marker reports its latest
                    // item.
                    return config.callback != null && config.callback.onMarkerClick(marker, r
                            .item);
                }
            });
            newItems.add(r);
        }

        markers = newItems;
    }

    /**
     * The icon is anchored at its bottom centre on the position, is not draggable, and sits at map
     * level 70.
     */
    private MarkerOptions createMarkerOptions(RouteItem item) {
        MarkerOptions options = new MarkerOptions();
        options
                .position(item.position)
                .anchor(0.5f, 1.0f)
                .icon(item.icon)
                .draggable(false)
                .zIndex(MapConstants.getLevelValue(70));
        return options;
    }

    @Override
    public void openAddressSearch(Activity activity, AddressParam param, int requestCode) throws
            AddressException {
        if (started) {
            requestType = param.addressType;
            addressParam = param;
            addressApi.selectAddress(activity, param, requestCode);
        }
    }

    @Override
    public void openAddressSearch(Fragment fragment, AddressParam param, int requestCode) throws
            AddressException {
        if (started) {
            requestType = param.addressType;
            addressParam = param;
            addressApi.selectAddress(fragment, param, requestCode);
        }
    }

    @Override
    public <T extends DepartureBubble> T findBubble(Class clz) {
        return departureComponent.createBubble(clz);
    }

    @Override
    public void resetDeparture() {
        departureComponent.reset();
    }
}
