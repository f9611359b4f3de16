/*
 * Drives a departure pin and device location for one map scene and forwards their events to the
 * listeners held in the config. The constructor builds three adapters: a local-broadcast receiver
 * for address and city results, a pin listener that patches a searched POI into pin results, and a
 * location listener. start() starts location, gets the components from the registry and registers
 * the receiver, and only then sets started. stop() undoes this, and the public moves, resume2 and
 * pause2 do nothing until started is true. Subclasses supply the zoom and react through the
 * onDepartureSelected, onPoiSelected, onLocationUpdated and onCitySelected hooks.
 */
package com.didi.map.flow.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.departure.DepartureListener;
import com.didi.map.flow.component.departure.DepartureRecorder;
import com.didi.map.flow.component.departure.DepartureState;
import com.didi.map.flow.component.departure.DeparturePinPresenter;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.component.location.LocationComponent;
import com.didi.map.flow.component.location.MapContext;
import com.didi.map.flow.scene2.MapScene;
import com.didi.map.flow.model.PointInfo;
import com.didi.map.flow.route.PaddingProvider;
import com.didi.map.flow.util.LastLocationUtils;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.model.PinInfo;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.L;
import com.sdk.poibase.MapInitStageReporter;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDeparturePresenter<T extends PresenterConfig> implements MapScene {
    protected final ComponentRegistry componentFactory;
    protected MapView mapView;
    /**
     * Created in start() only when the departure data reports isDragged, so it may stay null.
     */
    protected DeparturePinPresenter departureComponent;
    protected BroadcastReceiver addressReceiver;
    protected LocationHelper.LocationListener locationListener;
    protected LocationComponent mapLayer;
    protected DepartureListener departureListener;
    /**
     * Last pin center seen by the pin callbacks. It is cleared before each programmatic move and
     * by onCleared, and onPlaceSelected compares it with pendingPoiInfo.
     */
    protected LatLng currentLatLng;
    protected Handler handler;
    protected PaddingProvider paddingProvider;
    protected boolean started;
    protected T config;
    protected LocalBroadcastManager localBroadcastManager;
    /**
     * Chooses what handleAddressSelected does with the next address result: 1 moves the pin and
     * holds the POI, 2 hands the POI to onPoiSelected, and any other value only records it. It is
     * reset to 0 after each result.
     */
    protected int requestType = 0;
    /**
     * Set by pause2 once the scene is started; resume2 hides the components again only when it is
     * true.
     */
    private boolean paused = false;
    /**
     * POI chosen in address search, held while the pin moves to it. While it is non-null, the
     * confirm, clear and center callbacks are not forwarded to the config listener.
     */
    private RpcPoiBaseInfo pendingPoiInfo;

    public void onBack(Padding padding) {
        if (started) {
            // 当前大头针位置
            PointInfo pinInfo = departureComponent.getDepartureInfo(true);
            // 移除Bubble
            departureComponent.removeBubbleAnimated(false);
            // With no pin info the pin stays put, but the drag flag is still reset and the event
            // is still sent.
            if (pinInfo != null) {
                // Cleared before the move so the pin callbacks that follow set it from the new
                // position.
                currentLatLng = null;
                departureComponent.moveDepartureTo(pinInfo.position, false,
                    getZoom(), false, true, pinInfo.coordinateType);
            }
            DepartureController.setHasDragged(false);
            // Event parameters are read from the config on each call, so departureProvider and
            // info must be set before a back press.
            Map<String, Object> params = new HashMap<>();
            params.put("passenger_id", config.departureProvider.getDisplayName());
            params.put("phone", config.departureProvider.getAddress());
            params.put("product", config.info.getId());
            Omega.trackEvent("map_base_back", params);
        }
    }

    /**
     * 移动到一个经纬度
     */
    public void moveTo(LatLng latLng) {
        // Coordinates passed here are taken as gcj02.
        moveToWithCoordType(latLng, "gcj02");
    }

    /**
     * 移动到指定地点
     * @param latLng
     * @param coordinateType  坐标系
     */
    public void moveToWithCoordType(LatLng latLng, String coordinateType) {
        // Ignored before start() or when no pin was created; currentLatLng is cleared so the pin
        // callbacks refill it.
        if (started && departureComponent != null) {
            currentLatLng = null;
            departureComponent.moveDepartureTo(latLng, true, getZoom(), false, true, coordinateType);
        }
    }

    public boolean isCityAvailable(int cityId) {
        // False whenever no pin component exists, such as before start() or when the departure
        // data is not dragged.
        return departureComponent != null && departureComponent.isNearUserLocation(cityId);
    }

    protected BaseDeparturePresenter(T config, MapView mapView, ComponentRegistry componentFactory) {
        this.config = config;
        this.mapView = mapView;
        this.componentFactory = componentFactory;
        paddingProvider = config.paddingProvider;
        // The two actions are tested separately, but an intent carries one action, so at most one
        // handler runs.
        addressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // 从地址搜索页、选择城市页选择地址矫正
                if ("sdk_address_address_selected_action".equals(intent.getAction())) {
                    // Only code -1 is acted on; an intent without the extra reads as 0 and is
                    // dropped.
                    int code = intent.getIntExtra("code", 0);
                    if (code != -1) {
                        return;
                    }
                    handleAddressSelected(intent);
                }
                if ("sdk_address_city_selected_action".equals(intent.getAction())) {
                    handleCitySelected(intent);
                }
            }
        };
        departureListener = new DepartureListener() {
            @Override
            public void onPlaceSelected(PinInfo place) {
                // A null place or info leaves currentLatLng unchanged, but the place still reaches
                // the listener and hook below.
                if (place != null && place.info != null) {
                    currentLatLng = new LatLng(place.info.latitude, place.info.longitude);
                    DepartureRecorder.rememberDeparture(place.info.cityId, currentLatLng,
                        LastLocationUtils.getLastKnownLatLng(BaseDeparturePresenter.this.mapView.getContext()));
                }
                if (BaseDeparturePresenter.this.config.departureListener != null) {
                    // Example: if the pin lands 3 m from the held POI, its address, name, id, tag
                    // and search id overwrite place.info. At 8 m the POI is dropped and place goes
                    // out unchanged. A match keeps the POI held until onPlaceConfirmed.
                    if (pendingPoiInfo != null && currentLatLng != null) {
                        if (MapHelper.getDistanceMeters(
                            new LatLng(pendingPoiInfo.lat, pendingPoiInfo.lng), currentLatLng) < 5) {
                            place.info.address = pendingPoiInfo.address;
                            place.info.displayName = pendingPoiInfo.displayname;
                            place.info.uid = pendingPoiInfo.poi_id;
                            place.info.srcTag = pendingPoiInfo.srctag;
                            place.info.searchId = pendingPoiInfo.searchId;
                        } else {
                            pendingPoiInfo = null;
                        }
                    }
                    BaseDeparturePresenter.this.config.departureListener.onPlaceSelected(place);
                }
                // The subclass hook runs whether or not a config listener is set.
                onDepartureSelected(place);
                MapInitStageReporter.getInstance().notifyStageChange(4);

            }

            @Override
            public void onPlaceConfirmed(PinInfo place) {
                if (BaseDeparturePresenter.this.config.departureListener != null) {
                    // A confirmation is forwarded as onPlaceSelected, and only when no searched
                    // POI is held.
                    if (pendingPoiInfo == null) {
                        BaseDeparturePresenter.this.config.departureListener.onPlaceSelected(place);
                    }
                }
                // The held POI is released here whatever the listener state, which ends the
                // pending window.
                pendingPoiInfo = null;
                onDepartureSelected(place);
                MapInitStageReporter.getInstance().notifyStageChange(4);
            }

            @Override
            public void onPlaceChanged(PinInfo place) {
                if (BaseDeparturePresenter.this.config.departureListener != null) {
                    BaseDeparturePresenter.this.config.departureListener.onPlaceChanged(place);
                }
            }

            @Override
            public void onCleared() {
                // The center is dropped even while a POI is pending, though the config listener is
                // told only when nothing is pending.
                currentLatLng = null;
                if (BaseDeparturePresenter.this.config.departureListener != null) {
                    if (pendingPoiInfo == null) {
                        BaseDeparturePresenter.this.config.departureListener.onCleared();
                    }
                }
            }

            @Override
            public void onLatLngChanged(LatLng center) {
                currentLatLng = center;
                if (BaseDeparturePresenter.this.config.departureListener != null) {
                    if (pendingPoiInfo == null) {
                        BaseDeparturePresenter.this.config.departureListener.onLatLngChanged(center);
                    }
                }
            }
        };
        // Passes each location callback to config.locationListener when one is set; updates also
        // run the onLocationUpdated hook after the forward.
        locationListener = new LocationHelper.LocationListener() {
            @Override
            public void onLocating() {
                if (BaseDeparturePresenter.this.config.locationListener != null) {
                    BaseDeparturePresenter.this.config.locationListener.onLocating();
                }
            }

            @Override
            public void onLocationUpdate(DIDILocation loc) {
                if (BaseDeparturePresenter.this.config.locationListener != null) {
                    BaseDeparturePresenter.this.config.locationListener.onLocationUpdate(loc);
                }
                onLocationUpdated(loc);
            }

            @Override
            public void onLocationErr(int errType, ErrInfo errInfo) {
                if (BaseDeparturePresenter.this.config.locationListener != null) {
                    BaseDeparturePresenter.this.config.locationListener.onLocationErr(errType, errInfo);
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                if (BaseDeparturePresenter.this.config.locationListener != null) {
                    BaseDeparturePresenter.this.config.locationListener.onStatusUpdate(name, status, desc);
                }
            }
        };
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getSceneId() {
        // Base scenes report no id.
        return null;
    }

    @Override
    public void start() {
        // 开始定位
        LocationHelper.getInstance(mapView.getContext()).startLocation(locationListener);
        // The id lists go to the registry before any component is fetched from it.
        componentFactory.updateComponents(getLocationIds(), getDepartureIds());
        mapLayer = componentFactory.getLocationComponent(new MapContext(mapView.getMap(), mapView.getContext()));
        // The location layer starts hidden.
        mapLayer.hide();

        if (config.departureProvider.isDragged()) {
            // Zoom is written into the config before the config is handed to the registry for the
            // pin.
            config.zoom = getZoom();
            departureComponent = componentFactory.getDepartureComponent(
                mapView.getContext(), mapView.getMap(), config);
            // 对同一的监听不要重复添加
            departureComponent.removeListener(departureListener);
            departureComponent.addListener(departureListener);
            // The pin also starts hidden.
            departureComponent.hide();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("sdk_address_address_selected_action");
        filter.addAction("sdk_address_city_selected_action");
        localBroadcastManager = LocalBroadcastManager.getInstance(config.context);
        // Registered on the config's context, so config.context must be set; stop() unregisters
        // through the same manager.
        localBroadcastManager.registerReceiver(addressReceiver, filter);
        // Set last, so moves requested during start() are ignored.
        started = true;
    }

    @Override
    public void stop() {
        // Cleared first, so later public moves, resume2 and pause2 do nothing.
        started = false;
        if (departureComponent != null && departureListener != null) {
            departureComponent.removeListener(departureListener);
        }
        // localBroadcastManager is assigned in start(), so stop() expects start() to have run.
        localBroadcastManager.unregisterReceiver(addressReceiver);
        // 停止定位
        LocationHelper.getInstance(mapView.getContext()).stopLocation(locationListener);
    }

    @Override
    public void resume2() {
        //注册定位
        L.i("mapflow", "onResume");
        // Restarts location only for a started scene, including location that pause2 stopped.
        if (started) {
            LocationHelper.getInstance(mapView.getContext()).startLocation(locationListener);
            if (paused) {
                if (mapLayer != null) {
                    mapLayer.hide();
                }
                if (departureComponent != null) {
                    departureComponent.hide();
                }
            }
        }
    }

    @Override
    public void pause2() {
        L.i("mapflow", "onPause");
        // For a started scene this stops location, marks it paused and shows both layers.
        if (started) {
            LocationHelper.getInstance(mapView.getContext()).stopLocation(locationListener);
            paused = true;
            if (mapLayer != null) {
                mapLayer.show();
            }
            if (departureComponent != null) {
                departureComponent.show();
            }
        }
    }

    private void handleCitySelected(Intent intent) {
        RpcCity city = (RpcCity)intent.getSerializableExtra("city");
        // Selecting the city already held in DepartureState only logs; nothing moves.
        if (city != null && DepartureState.getInstance().getCityId() == city.cityId) {
            L.i("mapflow", "The same city id: %s", city.cityId);
        } else {

            LatLng position;
            // Example: the recorder holds city 1, and choosing city 1 moves to the last known
            // location, or to the recorded position when none is known. Any other city goes to its
            // own lat/lng, and a null city gives a null position.
            if (city != null && city.cityId == DepartureRecorder.cityId && DepartureRecorder.position != null) {
                position = LastLocationUtils.getLastKnownLatLng(mapView.getContext());
                if (position == null) {
                    position = DepartureRecorder.position;
                }
            } else {
                position = city != null ? new LatLng(city.lat, city.lng) : null;
            }
            // A missing or empty coordinate type falls back to gcj02.
            String coordinateType = city != null ? city.coordinate_type : null;
            if (TextUtils.isEmpty(coordinateType)) {
                coordinateType = "gcj02";
            }
            // 有大头针的移动大头针过去，没有就重置状态
            if (departureComponent != null) {
                currentLatLng = null;
                departureComponent.moveDepartureTo(position, true, getZoom(), true, true, coordinateType);
            } else {
                // clear() swaps in a new singleton, so the getInstance() calls that follow write
                // to the fresh state, which is marked changed and enabled.
                DepartureState.getInstance().clear();
                DepartureState.getInstance().setChanged(true);
                DepartureState.getInstance().setCityName(coordinateType);
                DepartureState.getInstance().setLocation(position);
                DepartureState.getInstance().setEnabled(true);
            }
            // The hook runs for every real city change, with or without a pin.
            onCitySelected(city);
        }
    }

    private void handleAddressSelected(Intent intent) {
        // The extra is read without a null check, so every broadcast of this action must carry
        // addr with base_info.
        RpcPoi poi = (RpcPoi)intent.getSerializableExtra("addr");
        int cityId = poi.base_info.city_id;
        DepartureState.getInstance().setCityId(cityId);
        double lat = poi.base_info.lat;
        double lng = poi.base_info.lng;
        // Recorded against the last known location; DepartureRecorder keeps it only when the two
        // points lie within 300 m.
        DepartureRecorder.rememberDeparture(cityId, new LatLng(lat, lng),
            LastLocationUtils.getLastKnownLatLng(mapView.getContext()));
        if (requestType == 1 && departureComponent != null) {
            // The POI is held so the pin callbacks for this move can take its names.
            pendingPoiInfo = poi.base_info;
            currentLatLng = null;
            departureComponent.moveDepartureTo(new LatLng(lat, lng), true,
                getZoom(), false, true, pendingPoiInfo.coordinate_type);
            DepartureController.setHasDragged(false);
        }
        if (requestType == 2) {
            onPoiSelected(poi.base_info);
        }
        // Reset after each result so a later broadcast is not handled under the old type.
        requestType = 0;
    }

    protected List<String> getLocationIds() {
        // Default ids passed to the registry in start().
        return Arrays.asList("LOCATION_ID", "DEPARTURE_ID");
    }

    protected List<String> getDepartureIds() {
        // No departure ids by default.
        return null;
    }

    protected abstract void onDepartureSelected(PinInfo place);

    protected abstract void onPoiSelected(RpcPoiBaseInfo baseInfo);

    /**
     * Zoom used for every pin move and stored in config.zoom by start().
     */
    protected abstract Float getZoom();

    /**
     * Called after the config location listener on every update; empty by default.
     */
    protected void onLocationUpdated(DIDILocation loc) {

    }

    /**
     * Called after the pin move or state reset for a changed city; city may be null.
     */
    protected void onCitySelected(RpcCity city) {

    }
}
