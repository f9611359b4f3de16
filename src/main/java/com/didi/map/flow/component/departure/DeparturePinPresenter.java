/*
 * Drives the departure pin on the map. It feeds device location fixes and a cached first
 * reverse-geocoded station into a DepartureController, decides where the pin should sit, and
 * passes the controller's address callbacks on to registered DepartureListener objects as PinInfo
 * values. start() must run first, because it builds the controller and the location and POI
 * listeners. After that, hide() starts location and tries to place the pin, show() stops location,
 * and destroy() detaches everything. Placement state lives in the shared DepartureState singleton
 * and in two static one-shot flags, firstLaunch and firstStationSet, so they are common to every
 * instance. Moves requested while location is not running are kept as one pending task and
 * replayed by the next hide().
 */
package com.didi.map.flow.component.departure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.CollectionUtil;
import com.didi.loc.business.LocationHelper;
import com.didi.loc.business.locatepoi.LocatePoiListener;
import com.didi.map.flow.R;
import com.didi.map.flow.component.MapComponent;
import com.didi.map.flow.model.PointInfo;
import com.didi.map.flow.base.PresenterConfig;
import com.didi.map.flow.util.ApolloFlowConfig;
import com.didi.map.flow.util.LastLocationUtils;
import com.didi.map.flow.util.MapHelper;
import com.didi.map.model.AboardInfo;
import com.didi.map.model.Address;
import com.didi.map.model.PinInfo;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.L;
import com.sdk.poibase.MapInitStageReporter;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.ArrayList;

public class DeparturePinPresenter implements MapComponent<PresenterConfig>,
        DepartureController.OnDepartureAddressChangedListener {

    /**
     * A last fix whose getAccuracy value is above this makes buildPinInfo attach the low-accuracy
     * tip. For example, 250 adds the tip and exactly 200 does not.
     */
    private static final int MAX_ACCURACY = 200;
    public static final int RETRY_LIMIT = 5;

    /**
     * Holds the arguments of a moveDepartureTo call made while location is not running, until
     * updateDeparturePin replays and drops it. zoom stays null unless the caller passed one.
     */
    static class PendingLocation {
        LatLng latLng;
        boolean animate;
        Float zoom = null;
        boolean recommendFlag = true;
        boolean absorbFlag = true;
        String coordinateType;
    }

    /**
     * True once a location fix has been used to place the pin, and show() clears it. While it is
     * false, a fix that needs no reverse geocode only reports the launch tracking steps.
     */
    private boolean hasLocated = false;

    private DepartureController departureController;
    private Map map;
    private PresenterConfig dataModel;
    // 0: destroyed, 1: location stopped, 2: location running
    private int state;

    /**
     * Receivers of every controller callback. addListener and removeListener lock on this list,
     * and each callback loop walks it in insertion order.
     */
    private ArrayList<DepartureListener> listeners;
    private LocationHelper.LocationListener locationListener;
    private LocatePoiListener locatePoiListener;
    /**
     * Static, so shared by all instances. Once any path has set the first station (the POI
     * listener, the cached station in updateDeparturePin, or an address callback), the
     * first-station step is skipped for the rest of the process.
     */
    private static boolean firstStationSet = false;

    private Context context;
    private MapScrollListener gestureListener;
    /**
     * Set by moveDepartureTo only when state is not 2, and consumed exactly once by the next
     * updateDeparturePin.
     */
    private PendingLocation pendingTask;

    /**
     * Static one-shot flag. It is set false by the first tryForceLocation call that passes its
     * business-id check, or by updateFirstLaunchFlag, and nothing shown sets it back to true.
     */
    private static boolean firstLaunch = true;

    /**
     * Only stores collaborators. The controller and both location listeners are created by
     * start(), so hide(), update() and the pin methods must not run before it.
     */
    public DeparturePinPresenter(Context context, Map map) {
        this.context = context;
        this.map = map;
        this.listeners = new ArrayList<DepartureListener>();
        this.gestureListener = new MapScrollListener();
    }

    @Override
    public String getKey() {
        return "DEPARTURE_ID";
    }

    /**
     * Reports the lifecycle code held in state: 0 after destroy(), 1 after show(), 2 after hide(),
     * and 0 before any of them because the field defaults to zero.
     */
    @Override
    public int getType() {
        return state;
    }

    /**
     * Delegates to accepts(), which never returns false.
     */
    @Override
    public boolean start(PresenterConfig model) {
        return accepts(model);
    }

    /**
     * Stores the config, registers the gesture listener on the map, then builds the controller and
     * the location and POI listeners. A second call replaces the controller and listeners built by
     * the first.
     */
    public boolean accepts(PresenterConfig model) {
        dataModel = model;
        map.addOnMapGestureListener(gestureListener);

        // These getters read the dataModel field each time they are called, so a config passed
        // later to update() reaches the controller without rebuilding this object.
        IDepartureParamModel iDepartureParamModel = new IDepartureParamModel() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public Map getMap() {
                return map;
            }

            @Override
            public int getBizId() {
                return dataModel.info.getBizId();
            }

            @Override
            public String getAcckey() {
                return dataModel.info.getAcckey();
            }

            @Override
            public boolean isPassengerApp() {
                return true;
            }

            @Override
            public String getMapSdkType() {
                return MapHelper.getVendorName(map.getMapVendor());
            }

            @Override
            public String getToken() {
                return dataModel.departureProvider.getToken();
            }

            @Override
            public String getPhone() {
                return dataModel.departureProvider.getPhone();
            }

            @Override
            public String getPassengerId() {
                return dataModel.departureProvider.getPassengerId();
            }

            @Override
            public long getDepartureTime() {
                return dataModel.departureProvider.getDepartureTime();
            }

            // The controller's roaming query is answered with the config's enabled flag.
            @Override
            public boolean isRoaming() {
                return dataModel.enabled;
            }
        };
        departureController = new DepartureController(iDepartureParamModel);
        departureController.setShowRecommendDeparture(dataModel.departureProvider.isShowRecommendDeparture());
        // Makes this presenter receive the controller's dragging, loading, address and city
        // callbacks below. destroy() removes it again.
        departureController.addDepartureAddressChangedListener(this);

        locationListener = new LocationHelper.LocationListener() {
            @Override
            public void onLocating() {

            }

            @Override
            public void onLocationUpdate(DIDILocation location) {
                // Updates that arrive after destroy() are dropped. State 1 is not checked here.
                if (state == 0) {
                    return;
                }
                final LatLng locLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The controller always receives the new fix, even when the pin is left where it
                // is.
                departureController.updateCurrentLocation(toLocation(location));
                TrackMainPageElementLaunch.getInstance().trackLocAvatorFirstShow(
                        location.getLongitude(), location.getLatitude());

                MapInitStageReporter.getInstance().notifyStageChange(3);
                // The pin moves only when checkNeedReverseGeo agrees. That happens when no
                // location is stored yet, or when the fix lies at least the configured effective
                // distance from the stored location and the pin was not set by the user within the
                // valid time.
                if (checkNeedReverseGeo(locLatLng)) {
                    // Coordinate type 0 maps to "wgs84" and any other value maps to "gcj02". Every
                    // conversion of a fix in this class uses the same mapping.
                    final String coordinateType = location.getCoordinateType() == 0 ? "wgs84" : "gcj02";

                    // The stored state is cleared before the fix is recorded. The coordinate type
                    // goes into the city-name slot and the position into the location slot, and
                    // update(), getDepartureInfo and chooseLocationSource read them back from
                    // there.
                    DepartureState.getInstance().clear();
                    DepartureState.getInstance().setCityName(coordinateType);
                    DepartureState.getInstance().setLocation(locLatLng);

                    L.i("LocationDeparture", "loc change move to: %s", locLatLng);

                    // The first eligible placement of the process is handed to tryForceLocation.
                    // Only when it declines is the pin moved here with vendor-specific padding.
                    if (!tryForceLocation(dataModel.info.getBizId(), coordinateType, locLatLng)) {
                        Padding padding;
                        // A GOOGLE map gets Padding(5dp, 0, 5dp, 112dp) in the constructor's
                        // argument order, and other vendors get the helper's default.
                        // moveDepartureTo and updateDeparturePin make the same choice.
                        if (map.getMapVendor() == MapVendor.GOOGLE) {
                            padding = new Padding(
                                    MapHelper.dpToPx(context, 5),
                                    0,
                                    MapHelper.dpToPx(context, 5),
                                    MapHelper.dpToPx(context, 112)
                            );
                        } else {
                            padding = MapHelper.getDefaultPadding(context);
                        }
                        departureController.changeDepartureLocation(
                                locLatLng, coordinateType,
                                padding,
                                true, true,
                                true, dataModel.zoom);
                    }
                    // Set whether or not the move was forced. After this, fixes that need no
                    // reverse geocode skip the tracking branch below.
                    hasLocated = true;
                } else if (!hasLocated) {
                    TrackMainPageElementLaunch.getInstance().trackPinRequest(location.getLongitude(),
                            location.getLatitude(), -1);
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(location.getLongitude(),
                            location.getLatitude(), -1, -1);
                    MapInitStageReporter.getInstance().notifyStageChange(4);

                    TrackMainPageElementLaunch.getInstance().trackAnnotationUpdate(location.getLongitude(),
                            location.getLatitude(), -1);
                    MapInitStageReporter.getInstance().notifyStageChange(5);
                    TrackMainPageElementLaunch.getInstance().uploadTrack();
                }
            }

            @Override
            public void onStatusUpdate(String provider, int status, String des) {

            }

            @Override
            public void onLocationErr(int locType, ErrInfo errInfo) {

            }
        };

        // Receives the asynchronous first-station result that updateDeparturePin registers for. It
        // only acts while no first station has been set, and it unregisters itself after both
        // success and error.
        locatePoiListener = new LocatePoiListener() {
            @Override
            public void onDepartureStationsSucess(ReverseStationsInfo reverseStationsInfo) {
                if (!firstStationSet) {
                    LatLng userLatLng = new LatLng(reverseStationsInfo.getDepartureAddress().base_info.lat,
                            reverseStationsInfo.getDepartureAddress().base_info.lng);
                    DepartureState.getInstance().setCityName(reverseStationsInfo.getDepartureAddress().base_info.coordinate_type);
                    DepartureState.getInstance().setLocation(userLatLng);
                    // Records the station's city id and position together with the last known
                    // position.
                    DepartureRecorder.rememberDeparture(reverseStationsInfo.getDepartureAddress().base_info.city_id, userLatLng,
                            LastLocationUtils.getLastKnownLatLng(context));

                    L.i("LocationDeparture", "set first reverserStation in listener of DeparturePin");
                    departureController.changeDepartureLocation(reverseStationsInfo,
                            MapHelper.getDefaultPadding(context),
                            dataModel.zoom);
                    // Setting the flag here stops the cached-station path in updateDeparturePin
                    // from placing the pin again.
                    firstStationSet = true;

                    // Consumes firstLaunch, so later tryForceLocation calls fall through to a
                    // normal move, except for the business ids that updateFirstLaunchFlag exempts.
                    updateFirstLaunchFlag();
                }
                unregisterPoiListenerLater();
            }

            @Override
            public void onDepartureStationsErr(int errno) {
                unregisterPoiListenerLater();
            }
        };
        return true;
    }

    /**
     * Defers the removal by posting it to the looper of the calling thread, so it runs after the
     * current listener callback has returned. new Handler() requires that thread to have a Looper.
     */
    private void unregisterPoiListenerLater() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LocationHelper.getInstance(context).unregisterLocatePoiListener(locatePoiListener);
            }
        });
    }

    /**
     * Starts location and sets state to 2 before placing the pin. From then on, moveDepartureTo,
     * reset and reload act immediately instead of waiting, and a task left while paused is
     * replayed inside updateDeparturePin.
     */
    @Override
    public void hide() {
        LocationHelper.getInstance(context).startLocation(locationListener);
        state = 2;
        updateDeparturePin();
    }

    /**
     * 刷新起点点
     */
    private void updateDeparturePin() {
        // First-station step. It is skipped once any path has set the static flag.
        if (!firstStationSet) {
            ReverseStationsInfo reverseStationsInfo = LocationHelper.getInstance(context).getFirstReverseStationInfo();
            // A cached station places the pin and ends the update, so the pending task and
            // stored-state checks below do not run. The enabled flag is true only when the
            // station's is_recommend_absorb is 1.
            if (reverseStationsInfo != null) {
                LatLng userLatLng = new LatLng(reverseStationsInfo.getDepartureAddress().base_info.lat,
                        reverseStationsInfo.getDepartureAddress().base_info.lng);
                DepartureState.getInstance().setCityName(reverseStationsInfo.getDepartureAddress().base_info.coordinate_type);
                DepartureState.getInstance().setLocation(userLatLng);
                DepartureState.getInstance().setEnabled(reverseStationsInfo.getDepartureAddress().base_info.is_recommend_absorb == 1);
                DepartureRecorder.rememberDeparture(reverseStationsInfo.getDepartureAddress().base_info.city_id, userLatLng,
                        LastLocationUtils.getLastKnownLatLng(context));

                L.i("LocationDeparture", "set first reverserStation in updateAndStartDeparturePin of DeparturePin");
                departureController.changeDepartureLocation(reverseStationsInfo,
                        MapHelper.getDefaultPadding(context),
                        dataModel.zoom);
                firstStationSet = true;

                updateFirstLaunchFlag();
                return;
            }
            // With no cached station yet, the listener waits for one while the steps below still
            // place the pin from the other sources.
            LocationHelper.getInstance(context).registerLocatePoiListener(locatePoiListener);
        }

        // The controller gets the latest effective fix before any placement decision.
        DIDILocation lastLocation = LocationHelper.getInstance(context).getLastLocation();
        if (lastLocation != null && lastLocation.isEffective()) {
            departureController.updateCurrentLocation(toLocation(lastLocation));
        }

        if (pendingTask != null) {
            // 由moveDepartureTo() 触发的刷新
            PendingLocation task = pendingTask;
            // Cleared before use, so the task is replayed once even if placement triggers further
            // calls.
            pendingTask = null;
            if (!tryForceLocation(
                    dataModel.info.getBizId(),
                    task.coordinateType,
                    task.latLng)) {
                Padding padding;
                if (map.getMapVendor() == MapVendor.GOOGLE) {
                    padding = new Padding(
                            MapHelper.dpToPx(context, 5),
                            0,
                            MapHelper.dpToPx(context, 5),
                            MapHelper.dpToPx(context, 112)
                    );
                } else {
                    padding = MapHelper.getDefaultPadding(context);
                }
                // The sixth argument is the inverse of animate, as in moveDepartureTo, so the
                // replay behaves like the original call. A null coordinate type makes
                // tryForceLocation decline and leads here.
                departureController.changeDepartureLocation(
                        task.latLng,
                        task.coordinateType,
                        padding,
                        task.recommendFlag,
                        task.absorbFlag,
                        task.animate ? false : true, task.zoom);
            }
        } else {
            // checkNeedAbsorb must run before chooseLocationSource, because isDepartureValid
            // inside chooseLocationSource resets the timestamp that checkNeedAbsorb reads. A pin
            // the user has changed never asks for absorption.
            boolean checkNeedAbsorb = checkNeedAbsorb();
            if (DepartureState.getInstance().isChanged()) {
                checkNeedAbsorb = false;
            }
            // Returns null when the stored point is expired or missing and the last-fix path does
            // not apply.
            PointInfo pointInfo = chooseLocationSource();

            if (pointInfo != null) {
                L.i("depart_pin", "db valid using: %s", pointInfo);
                if (!tryForceLocation(
                        dataModel.info.getBizId(),
                        pointInfo.coordinateType,
                        pointInfo.position)) {
                    Padding padding;
                    if (map.getMapVendor() == MapVendor.GOOGLE) {
                        padding = new Padding(
                                MapHelper.dpToPx(context, 5),
                                0,
                                MapHelper.dpToPx(context, 5),
                                MapHelper.dpToPx(context, 112)
                        );
                    } else {
                        padding = MapHelper.getDefaultPadding(context);
                    }
                    // The absorb decision is passed as the recommend argument, and absorb is
                    // passed as true.
                    departureController.changeDepartureLocation(pointInfo.position, pointInfo.coordinateType, padding,
                            checkNeedAbsorb,true,
                            false, dataModel.zoom);
                }
            } else {
                // No usable stored point. The state is cleared and the pin goes to the last
                // effective fix, with the old marker removed first.
                DepartureState.getInstance().clear();
                DIDILocation location = LocationHelper.getInstance(context).getLastLocation();
                if (location != null && location.isEffective()) {
                    LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    L.i("depart_pin", "db invalid using loc: %s", userLatLng);
                    hasLocated = true;
                    String coordinateType = location.getCoordinateType() == 0 ? "wgs84" : "gcj02";
                    DepartureState.getInstance().setCityName(coordinateType);
                    DepartureState.getInstance().setLocation(userLatLng);
                    departureController.removeDepartureMarker();

                    String coorType = location.getCoordinateType() == 0 ? "wgs84" : "gcj02";
                    if (!tryForceLocation(
                            dataModel.info.getBizId(),
                            coorType,
                            userLatLng)) {
                        Padding padding;
                        if (map.getMapVendor() == MapVendor.GOOGLE) {
                            padding = new Padding(
                                    MapHelper.dpToPx(context, 5),
                                    0,
                                    MapHelper.dpToPx(context, 5),
                                    MapHelper.dpToPx(context, 112)
                            );
                        } else {
                            padding = MapHelper.getDefaultPadding(context);
                        }
                        departureController.changeDepartureLocation(userLatLng, coorType, padding,
                                true, true,
                                false, dataModel.zoom);
                    }
                } else {
                    // Without any effective fix, the controller is stopped and the map padding is
                    // restored from the config's padding provider.
                    departureController.stop();// 不显示departure point
                    MapHelper.restoreMapState(context, map, dataModel.paddingProvider.getPadding());
                }
            }
        }
    }

    /**
     * Pauses the pin. It stops location and stamps the current time, which checkNeedAbsorb and
     * isDepartureValid compare with the configured effective time when hide() resumes. Clearing
     * hasLocated re-enables the launch tracking branch.
     */
    @Override
    public void show() {
        state = 1;
        DepartureState.getInstance().setTimestamp(System.currentTimeMillis());
        LocationHelper.getInstance(context).stopLocation(locationListener);
        hasLocated = false;
    }

    /**
     * Returns true only when it has taken over placement through the controller's forced task, and
     * callers then skip their own changeDepartureLocation. It returns false for a null position,
     * an empty type, a listed business id, or an already consumed firstLaunch, so at most one call
     * per process returns true.
     */
    private boolean tryForceLocation(int bizId, String coordinateType, LatLng latLng) {
        if (latLng == null || TextUtils.isEmpty(coordinateType)) {
            return false;
        }
        // these business ids never use the first-launch forced locate
        if(bizId == 261 ||
                bizId == 309 ||
                bizId == 363){
            // These ids tell the controller this is not a first launch, and they leave firstLaunch
            // untouched for other callers.
            departureController.setIsFirstLaunch(false);
            return false;
        } else if (firstLaunch) {
            firstLaunch = false;
            // The controller is started if needed before the forced task runs on it, and the point
            // is recorded in the city-name and location slots.
            if(!departureController.isStarted()) {
                departureController.start();
            }
            DepartureState.getInstance().setCityName(coordinateType);
            DepartureState.getInstance().setLocation(latLng);
            departureController.setIsFirstLaunch(true);
            departureController.forcePerformTask(coordinateType, latLng);
            return true;
        }
        return false;
    }

    /**
     * Consumes firstLaunch after a first station has been placed, so tryForceLocation will not
     * force again. The same three business ids are left alone, matching tryForceLocation's
     * exemption.
     */
    private void updateFirstLaunchFlag(){
        int bizId = dataModel.info.getBizId();
        if(bizId == 261 ||
                bizId == 309 ||
                bizId == 363){
            return;
        }
        if(firstLaunch){
            firstLaunch = false;
        }
    }

    /**
     * Takes the new config, then offers the best known departure to tryForceLocation, which only
     * acts on the process's first eligible call. The type comes from the address-name slot, else
     * the city-name slot, else the marker. The position comes from the destination, else the
     * location, else the marker. For example, a destination set with an empty address name pairs
     * the destination with the city-name type.
     */
    @Override
    public void update(PresenterConfig model) {
        this.dataModel = model;

        DepartureLatLngInfo geoInfo = departureController.getDepartureMarkerLatLng();
        String coordinateType = "";
        LatLng latLng = null;
        DepartureState state = DepartureState.getInstance();
        if (!TextUtils.isEmpty(state.getAddressName())) {
            coordinateType = state.getAddressName();
        } else if (!TextUtils.isEmpty(state.getCityName())) {
            coordinateType = state.getCityName();
        } else {
            coordinateType = geoInfo.coordinateType;
        }

        if (state.getDestination() != null) {
            // DB 优先级最高
            latLng = state.getDestination();
        } else if (state.getLocation() != null) {
            latLng = state.getLocation();
        } else {
            latLng = geoInfo.latLng;
        }

        if (!TextUtils.isEmpty(coordinateType) && latLng != null) {
            tryForceLocation(
                    dataModel.info.getBizId(),
                    coordinateType,
                    latLng);
        }
        // Re-applied because the new config may change whether recommended departures are shown.
        // The bubble is then removed with false passed to the controller.
        departureController.setShowRecommendDeparture(dataModel.departureProvider.isShowRecommendDeparture());
        departureController.removeDepartureBubble(false);
    }

    /**
     * State goes to 0 first, so a location update arriving during teardown is dropped by the
     * listener. The time stamp is saved as in show().
     */
    @Override
    public void destroy() {
        state = 0;
        map.removeOnMapGestureListener(gestureListener);
        DepartureState.getInstance().setTimestamp(System.currentTimeMillis());
        departureController.removeDepartureAddressChangedListener(this);
        departureController.stop();
        LocationHelper.getInstance(context).stopLocation(locationListener);
        LocationHelper.getInstance(context).unregisterLocatePoiListener(locatePoiListener);
    }

    /**
     * Unchecked cast. T must match what the controller creates for clazz, otherwise a
     * ClassCastException appears where the caller uses the result.
     */
    public <T extends DepartureBubble> T createBubble(Class clazz) {
        return (T) departureController.createDepartureBubble(clazz);
    }

    /**
     * The bubble now on the pin when it is of the given class, else null.
     */
    public <T extends DepartureBubble> T findBubble(Class clazz) {
        // Returns null before start() has built a controller.
        return departureController == null ? null : (T) departureController.findDepartureBubble(clazz);
    }

    public void removeBubble() {
        departureController.removeDepartureBubble();
    }

    public void removeBubbleAnimated(boolean show) {
        departureController.removeDepartureBubble(show);
    }

    /**
     * 更新起点点
     */
    public void moveDepartureTo(LatLng latLng, boolean animate, Float zoom,
                                boolean recommendFlag, boolean absorbFlag, String coordinateType) {
        L.i("depart_pin", "set loc move to: %s", latLng);

        // The request is written to the shared state even when paused. changed follows animate and
        // the enabled flag follows recommendFlag. With absorbFlag false, the point is also stored
        // as destination, so later lookups prefer it over the location slot.
        DepartureState.getInstance().clear();
        DepartureState.getInstance().setChanged(animate);
        DepartureState.getInstance().setCityName(coordinateType);
        DepartureState.getInstance().setLocation(latLng);
        DepartureState.getInstance().setEnabled(recommendFlag);
        if(!absorbFlag){
            DepartureState.getInstance().setAddressName(coordinateType);
            DepartureState.getInstance().setDestination(latLng);
        }

        // While paused, each call replaces any earlier pending task, so only the latest request is
        // replayed by hide().
        if (state != 2) {
            L.i("depart_pin", "pin paused: create pending task.");
            pendingTask = new PendingLocation();
            pendingTask.latLng = latLng;
            pendingTask.animate = animate;
            pendingTask.zoom = zoom;
            pendingTask.recommendFlag = recommendFlag;
            pendingTask.absorbFlag = absorbFlag;
            pendingTask.coordinateType = coordinateType;
        } else {
            Padding padding;
            if (map.getMapVendor() == MapVendor.GOOGLE) {
                padding = new Padding(
                        MapHelper.dpToPx(context, 5),
                        0,
                        MapHelper.dpToPx(context, 5),
                        MapHelper.dpToPx(context, 112)
                );
            } else {
                padding = MapHelper.getDefaultPadding(context);
            }
            // animate true is sent as false for the sixth argument, and false as true.
            departureController.changeDepartureLocation(
                    latLng, coordinateType,
                    padding,
                    recommendFlag, absorbFlag,
                    animate ? false : true, zoom);
        }
    }

    /**
     * A drag marks the departure as user-changed. While the state is valid, checkNeedReverseGeo
     * then ignores fixes, chooseLocationSource skips the last-fix path, and no low-accuracy tip is
     * added. Listeners are told the place was cleared.
     */
    @Override
    public void onStartDragging() {
        L.i("depart_pin", "onStartDragging");
        DepartureState.getInstance().setChanged(true);
        if (listeners != null) {
            for (DepartureListener listener : listeners) {
                listener.onCleared();
            }
        }
    }

    /**
     * The new pin position is stored as destination, with its coordinate type in the address-name
     * slot, before any address arrives. Listeners receive only the position.
     */
    @Override
    public void onDepartureLoading(LatLng latLng, String coordinateType) {
        L.i("depart_pin", "onDepartureLoading: %s", latLng);
        DepartureState.getInstance().setDestination(latLng);
        DepartureState.getInstance().setAddressName(coordinateType);

        if (listeners != null) {
            for (DepartureListener listener : listeners) {
                listener.onLatLngChanged(latLng);
            }
        }
    }

    /**
     * The resolved POI is stored only when address and base info are present. Listeners are
     * notified either way and receive a null PinInfo when the data is incomplete.
     */
    @Override
    public void onDepartureAddressChanged(DepartureAddress departureAddress) {
        if (departureAddress != null
                && departureAddress.getAddress() != null
                && departureAddress.getAddress().base_info != null) {
            RpcPoiBaseInfo rpcPoiBaseInfo = departureAddress.getAddress().base_info;

            LatLng latLng = new LatLng(rpcPoiBaseInfo.lat, rpcPoiBaseInfo.lng);

            DepartureState.getInstance().setAddressName(rpcPoiBaseInfo.coordinate_type);
            DepartureState.getInstance().setDestination(latLng);
            DepartureState.getInstance().setCityId(rpcPoiBaseInfo.city_id);
            // During the first launch, absorption stays enabled. Afterwards it follows the POI's
            // is_recommend_absorb, enabled only for the value 1.
            if (firstLaunch) {
                DepartureState.getInstance().setEnabled(true);
            } else {
                DepartureState.getInstance().setEnabled(rpcPoiBaseInfo.is_recommend_absorb == 1);
            }
            L.i("depart_pin", "onDepartureAddressChanged: %s", latLng);

            // An address resolved from a location also counts as the first station, so the POI
            // listener and the cached-station path stop acting.
            if (!firstStationSet) {
                firstStationSet = true;
                L.i("LocationDeparture", "set first reverserStation by location in DeparturePin");
            }
        }

        PinInfo pinInfo = buildPinInfo(departureAddress);
        if (listeners != null) {
            for (DepartureListener listener : listeners) {
                listener.onPlaceSelected(pinInfo);
            }
        }
    }

    /**
     * Builds a fallback Address at the failed position, named with the localized current-location
     * string and tagged with fixed uid and source values. It is sent to listeners as a confirmed
     * place, with both PinInfo flags false.
     */
    @Override
    public void onFetchAddressFailed(LatLng latLng) {
        L.i("depart_pin", "onFetchAddressFailed");
        String address = context.getResources().getString(R.string.mfv_current_location);
        Address mAddress = new Address();
        mAddress.displayName =  address;
        mAddress.address = address;
        mAddress.fullName = address;
        mAddress.uid = "rgeo_default";
        mAddress.srcTag = "android_default";
        mAddress.latitude = latLng.latitude;
        mAddress.longitude = latLng.longitude;
        mAddress.language = LocaleCodeHolder.getInstance().getCurrentLang();
        PinInfo pinInfo = new PinInfo(mAddress, false, false, address);

        if (listeners != null) {
            for (DepartureListener listener : listeners) {
                listener.onPlaceConfirmed(pinInfo);
            }
        }
    }

    /**
     * Builds the PinInfo only when a listener list exists, and it is null when the address or its
     * base info is missing.
     */
    @Override
    public void onDepartureCityChanged(DepartureAddress data) {
        if (listeners != null) {
            PinInfo pinInfo = buildPinInfo(data);
            for (DepartureListener listener : listeners) {
                listener.onPlaceChanged(pinInfo);
            }
        }
    }

    /**
     * Always returns a PointInfo. With isPinNull, it uses the last effective fix, or a null
     * position and empty type when there is none. Otherwise it uses the destination with the
     * address-name type, falling back to the location with the city-name type, and either may be
     * null.
     */
    public PointInfo getDepartureInfo(boolean isPinNull) {
        String coordType = "";
        LatLng latLng = null;

        if (isPinNull) {
            DIDILocation lastLocation = LocationHelper.getInstance(context).getLastLocation();
            if (lastLocation != null && lastLocation.isEffective()) {
                coordType = lastLocation.getCoordinateType() == 0 ? "wgs84" : "gcj02";
                latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                L.i("depart_pin", "pin_loc using loc: %s", latLng);
            }
        } else {
            coordType = DepartureState.getInstance().getAddressName();
            latLng = DepartureState.getInstance().getDestination();
            if (latLng == null) {
                coordType = DepartureState.getInstance().getCityName();
                latLng = DepartureState.getInstance().getLocation();
            }
            L.i("depart_pin", "pin_loc using db: %s", latLng);
        }

        PointInfo pointInfo = new PointInfo();
        pointInfo.position = latLng;
        pointInfo.coordinateType = coordType;
        return pointInfo;
    }

    /**
     * False before start() has created the controller.
     */
    public boolean isNearUserLocation(int flowBizId) {
        if (departureController != null) {
            return departureController.isNearBetweenDepartureAndUserLocation(flowBizId);
        }
        return false;
    }

    /**
     * Null is ignored. The same listener added twice is kept twice and gets each callback twice.
     */
    public void addListener(DepartureListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeListener(DepartureListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Copies the fix field by field into the controller's Location. Accuracy is cast to int and so
     * truncated, for example 15.8 becomes 15.
     */
    @NonNull
    private Location toLocation(DIDILocation didiLocation) {
        Location location = new Location();
        location.longtitude = didiLocation.getLongitude();
        location.latitude = didiLocation.getLatitude();
        location.accuracy = (int) didiLocation.getAccuracy();
        location.altitude = didiLocation.getAltitude();
        location.time = didiLocation.getTime();
        location.provider = didiLocation.getProvider();
        location.bearing = didiLocation.getBearing();
        location.speed = didiLocation.getSpeed();
        location.coordinateType = didiLocation.getCoordinateType();
        return location;
    }

    /**
     * Decides whether a location update should trigger a new reverse geocode of the pin.
     */
    private boolean checkNeedReverseGeo(LatLng latLng) {
        boolean checkResult = false;
        // isDepartureValid runs on every call, before the branch, and resets any nonzero
        // timestamp. So only the first fix after show() can find the state expired, and later
        // fixes see a timestamp of 0 and count the state as valid.
        boolean departureValid = isDepartureValid();
        if (DepartureState.getInstance().isChanged() && departureValid) {
            L.d("depart_pin", "checkNeedRgeo false: is user set and valid");
        } else {
            LatLng preLatLng = DepartureState.getInstance().getLocation();
            if (preLatLng == null) {
                L.i("depart_pin", "checkNeedRgeo true: userLoc is null");
                checkResult = true;
            } else if (MapHelper.getDistanceMeters(preLatLng, latLng) < ApolloFlowConfig.getStartEffectiveDistance()) {
                L.d("depart_pin", "checkNeedRgeo false: distance < 30");
            } else {
                L.i("depart_pin", "checkNeedRgeo true: distance >= 30 pre: %s", preLatLng);
                checkResult = true;
            }
        }
        return checkResult;
    }

    /**
     * A timestamp of 0 (never paused, or already reset by isDepartureValid) means absorb. Within
     * the configured effective time since the pause, the stored enabled flag decides, and after it
     * absorption is on again. For example, pausing at T and resuming at T plus half that time with
     * enabled false gives false.
     */
    private boolean checkNeedAbsorb() {
        long lastTime = DepartureState.getInstance().getTimestamp();
        long now = System.currentTimeMillis();
        if (lastTime == 0) {
            L.d("depart_pin", "checkNeedAsorb: lasttime is 0");
            return true;
        } else if (now - lastTime <= ApolloFlowConfig.getStartEffectiveTime()) {
            L.i("depart_pin", "checkNeedAsorb: little than DEPARTURE_DB_TIME_THRESHOLD");
            return DepartureState.getInstance().isEnabled();
        }
        return true;
    }

    /**
     * The state counts as valid when no pause is recorded or the pause is within the effective
     * time, and as expired otherwise. Any nonzero timestamp is reset to 0, so a second call
     * straight after always returns true.
     */
    private boolean isDepartureValid() {
        long lastTime = DepartureState.getInstance().getTimestamp();
        long now = System.currentTimeMillis();
        if (lastTime == 0) {
            L.d("depart_pin", "checkDepartureValid: lasttime is 0");
            return true;
        } else if (now - lastTime > ApolloFlowConfig.getStartEffectiveTime()) {
            L.i("depart_pin", "checkDepartureValid: DEPARTURE_DB_TIME_THRESHOLD");
            DepartureState.getInstance().setTimestamp(0);
            return false;
        } else {
            DepartureState.getInstance().setTimestamp(0);
            return true;
        }
    }

    /**
     * Without a user change and with an effective fix, it always returns a point: either the kept
     * pin or the fix itself. Otherwise it uses the stored destination, then the stored location,
     * and only while isDepartureValid holds. It returns null when neither applies.
     */
    private PointInfo chooseLocationSource() {
        LatLng result = null;
        String coordType = "";
        LatLng destination = DepartureState.getInstance().getDestination();
        LatLng location = DepartureState.getInstance().getLocation();

        if (!DepartureState.getInstance().isChanged()) {
            DIDILocation lastLocation = LocationHelper.getInstance(context).getLastLocation();
            if (lastLocation != null && lastLocation.isEffective()) {
                LatLng lastLatLng = new LatLng(
                        lastLocation.getLatitude(),
                        lastLocation.getLongitude());

                // For example, a stored location 10 m from the fix keeps the stored destination
                // when the configured distance is above 10 m. A location 500 m away, or no
                // destination, moves the pin to the fix and resets the state.
                if (location != null &&
                        MapHelper.getDistanceMeters(lastLatLng, location) < ApolloFlowConfig.getStartEffectiveDistance()
                        && destination != null) {
                    result = destination;
                    coordType = DepartureState.getInstance().getAddressName();
                    L.i("depart_pin", "loc not set by user, using pin loc : %s", result);
                } else {
                    L.i("depart_pin", "loc not set by user, using loc : %s", lastLatLng);
                    result = lastLatLng;
                    coordType = lastLocation.getCoordinateType() == 0 ? "wgs84" : "gcj02";

                    DepartureState.getInstance().clear();
                    DepartureState.getInstance().setCityName(coordType);
                    DepartureState.getInstance().setLocation(result);
                    hasLocated = true;
                }
                PointInfo pointInfo = new PointInfo();
                pointInfo.position = result;
                pointInfo.coordinateType = coordType;
                return pointInfo;
            }
        }

        // Reached when the user changed the pin or there is no effective fix. The validity check
        // also resets the timestamp here.
        boolean valid = isDepartureValid();
        if (destination != null
                && valid) {
            // loc可能为null
            result = destination;
            coordType = DepartureState.getInstance().getAddressName();
        } else if (location != null) {
            if (valid) {
                result = location;
                coordType = DepartureState.getInstance().getCityName();
            } else {
                result = null;
            }
        }

        if (result == null) {
            return null;
        } else {
            PointInfo pointInfo = new PointInfo();
            pointInfo.position = result;
            pointInfo.coordinateType = coordType;
            return pointInfo;
        }
    }

    /**
     * Returns null unless the address and its base info are present, and the callers pass that
     * null on to listeners.
     */
    private PinInfo buildPinInfo(DepartureAddress data) {
        PinInfo pinInfo = null;
        if (data != null && data.getAddress() != null
                && data.getAddress().base_info != null) {
            Address address = toAddressFromDeparture(data);
            boolean isRecommend = false;
            boolean isRecommendPoi = data.isRecommendPoi();
            // isRecommend always ends up equal to isRecommendPoi.
            isRecommend = isRecommendPoi;
            ArrayList<Address> recommendDestinations = new ArrayList<>();
            if (!CollectionUtil.isEmpty(data.getRecommendDestinations())) {
                for (RpcPoi poi : data.getRecommendDestinations()) {
                    // Each recommended destination reuses the pin address's search id and the
                    // data's language.
                    recommendDestinations.add(toAddress(poi, data.getAddress().searchId, data.getLanguage()));
                }
            }

            ArrayList<String> geofenceTags = data.getGeofenceTags();
            ArrayList<String> customTags = new ArrayList<String>();
            // The tags are copied into a new list, and the list is set on the PinInfo only when it
            // is non-empty.
            if (!CollectionUtil.isEmpty(geofenceTags)) {
                for (String tag : geofenceTags) {
                    customTags.add(tag);
                }
            }

            pinInfo = new PinInfo(address, isRecommend, isRecommendPoi, address.displayName, 1);
            pinInfo.isRecommend = isRecommend;
            if (!CollectionUtil.isEmpty(recommendDestinations)) {
                pinInfo.recommendDestinations = recommendDestinations;
            }
            if (!CollectionUtil.isEmpty(customTags)) {
                pinInfo.geofenceTags = customTags;
            }
            if (data.getSpecialPoiGuidance() != null) {
                pinInfo.aboardInfo = buildAboardInfo(data);
            }
            // 判断精度是否低， 低则给出提示文案
            DIDILocation lastLocation = LocationHelper.getInstance(context).getLastLocation();
            // The low-accuracy tip is added only for an effective fix whose accuracy exceeds
            // MAX_ACCURACY and only while the user has not moved the pin.
            if (lastLocation != null && lastLocation.isEffective() && !DepartureState.getInstance().isChanged()) {
                float acc = lastLocation.getAccuracy();
                if (acc > MAX_ACCURACY) {
                    pinInfo.lowAccuracyTip = context.getResources().getString(R.string.mfv_departure_lowaccuracy);
                }
            }

            // Only non-empty description strings are copied, so the PinInfo keeps its own values
            // for empty ones.
            if (data.getAddress().extend_info != null) {
                RpcPoiExtendInfo extend_info = data.getAddress().extend_info;
                // 气泡描述
                if (!TextUtils.isEmpty(extend_info.bubble_desc)) {
                    pinInfo.bubbleDesc = extend_info.bubble_desc;
                }
                // 起点描点右边描述
                if (!TextUtils.isEmpty(extend_info.start_right_side_desc)) {
                    pinInfo.startRightSideDesc = extend_info.start_right_side_desc;
                }
                // 起点描点底部描述
                if (!TextUtils.isEmpty(extend_info.start_bottom_side_desc)) {
                    pinInfo.startBottomSideDesc = extend_info.start_bottom_side_desc;
                }
            }
            if (data.getAddress() != null && data.getAddress().base_info != null) {
                pinInfo.countryId = data.getAddress().base_info.countryId;
                pinInfo.countryCode = data.getAddress().base_info.countryCode;
            }
        }
        return pinInfo;
    }

    /**
     * Copies the five guidance fields. The caller calls it only after checking that
     * getSpecialPoiGuidance() is non-null.
     */
    private AboardInfo buildAboardInfo(DepartureAddress data) {
        AboardInfo boarder = new AboardInfo();
        boarder.type = data.getSpecialPoiGuidance().type;
        boarder.title = data.getSpecialPoiGuidance().title;
        boarder.icon = data.getSpecialPoiGuidance().icon;
        boarder.description = data.getSpecialPoiGuidance().description;
        boarder.guidance = data.getSpecialPoiGuidance().guidance;
        return boarder;
    }


    /**
     * Converts a recommended POI. isRecommendTag is always 1 here, and the coordinate type string
     * is turned into a code by MapHelper.
     */
    private Address toAddress(RpcPoi poi, String searchId, String language) {
        Address addrss = new Address();
        addrss.uid = poi.base_info.poi_id;
        addrss.displayName = poi.base_info.displayname;
        addrss.address = poi.base_info.address;
        addrss.fullName = poi.base_info.addressAll;
        addrss.latitude = poi.base_info.lat;
        addrss.longitude = poi.base_info.lng;
        addrss.srcTag = poi.base_info.srctag;
        addrss.cotype = MapHelper.getCoordTypeCode(poi.base_info.coordinate_type);
        addrss.weight = poi.base_info.weight;
        addrss.cityId = poi.base_info.city_id;
        addrss.cityName = poi.base_info.city_name;
        addrss.language = language;
        addrss.isRecommendTag = 1;
        addrss.geofence = poi.geofence;
        addrss.searchId = searchId;
        return addrss;
    }

    /**
     * Converts the pin's own POI. isRecommendTag is 1 only for a recommended POI, and the geofence
     * ids are copied element by element into a new array before being set.
     */
    private Address toAddressFromDeparture(DepartureAddress data) {
        Address address = new Address();
        address.uid = data.getAddress().base_info.poi_id;
        address.displayName = data.getAddress().base_info.displayname;
        address.address = data.getAddress().base_info.address;
        address.fullName = data.getAddress().base_info.addressAll;
        address.latitude = data.getAddress().base_info.lat;
        address.longitude = data.getAddress().base_info.lng;
        address.srcTag = data.getAddress().base_info.srctag;
        address.isRecommendTag = data.isRecommendPoi() ? 1 : 0;
        address.cotype = MapHelper.getCoordTypeCode(data.getAddress().base_info.coordinate_type);
        address.weight = data.getAddress().base_info.weight;
        address.cityId = data.getAddress().base_info.city_id;
        address.cityName = data.getAddress().base_info.city_name;
        address.language = data.getLanguage();
        address.airportStr = data.getAddress().specialPoiList;
        address.searchId = data.getAddress().searchId;
        int[] fence = null;
        if (data.getAddress().geofence != null
                && !CollectionUtil.isEmpty(data.getAddress().geofence)) {
            int geofenceSize = data.getAddress().geofence.length;
            fence = new int[geofenceSize];
            for (int i = 0; i < geofenceSize; i++) {
                fence[i] = data.getAddress().geofence[i];
            }
            address.geofence = fence;
        }
        return address;
    }

    /**
     * Starts the controller on the first scroll after the map was last stable, if it is not
     * already running. onMapStable re-arms the check, and every gesture callback returns false.
     */
    class MapScrollListener implements Map.OnMapGestureListener {
        private boolean scrolled = false;

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDown(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onMapStable() {
            scrolled = false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            if (!scrolled) {
                if (!departureController.isStarted()) {
                    // The start is posted to the main looper rather than run inside the gesture
                    // callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            departureController.start();
                        }
                    });
                }
                scrolled = true;
            }
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            return false;
        }
    }

    /**
     * Forgets the stored departure; a running pin is placed again at once.
     */
    public void reset() {
        DepartureState.getInstance().clear();
        if (state == 2) {
            updateDeparturePin();
        }
    }

    /**
     * Same effect as reset().
     */
    public void resetDeparture() {
        reset();
    }

    /**
     * Places a running pin again from the stored state; a stopped pin stays as it is.
     */
    public void reload() {
        if (state == 2) {
            updateDeparturePin();
        }
    }

    /**
     * Does nothing before start() has created the controller.
     */
    public void stopDeparture() {
        if (departureController != null) {
            departureController.stop();
        }
    }
}
