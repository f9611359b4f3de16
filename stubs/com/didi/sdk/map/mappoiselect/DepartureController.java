/*
 * Stand-in for the departure-pin SDK's controller (com.didi.sdk.map.mappoiselect.DepartureController).
 * The place under the pin is the one that the app's DepartureLocationStore reverse-geocodes there (as the
 * SDK's loading task does; the local backend's poiservice/reversegeo), or the place moved to by name;
 * where the lookup fails, the listeners hear onFetchAddressFailed.
 */
package com.didi.sdk.map.mappoiselect;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.didi.sdk.store.FetchCallback;

import java.util.ArrayList;
import java.util.List;

public class DepartureController {

    /** Told how the place under the pin changes. */
    public interface OnDepartureAddressChangedListener {
        void onStartDragging();

        void onDepartureLoading(LatLng startLatLng, String cityId);

        void onDepartureAddressChanged(DepartureAddress startAddress);

        void onFetchAddressFailed(LatLng defaultLatLng);

        void onDepartureCityChanged(DepartureAddress startAddress);
    }

    /** The pin on the map. */
    public static class PinMarker {
        private final ViewGroup bubbleLayout;

        PinMarker(ViewGroup bubbleLayout) {
            this.bubbleLayout = bubbleLayout;
        }

        /** The layout the bubble views go into. */
        public ViewGroup getBubbleLayout() {
            return bubbleLayout;
        }
    }

    /** The home page's departure marker. */
    public static class DepartureMarker {
        private final PinMarker marker;

        DepartureMarker(PinMarker marker) {
            this.marker = marker;
        }

        public PinMarker getMarker() {
            return marker;
        }
    }

    private final IDepartureParamModel paramModel;
    private final List<OnDepartureAddressChangedListener> listeners = new ArrayList<>();
    private Location currentLocation;
    private boolean showRecommendDeparture;
    private boolean started;
    private DepartureMarker marker;
    private DepartureBubble bubble;
    private DepartureAddress lastAddress;

    public DepartureController(IDepartureParamModel paramModel) {
        this.paramModel = paramModel;
    }

    public void updateCurrentLocation(Location location) {
        currentLocation = location;
    }

    public void setShowRecommendDeparture(boolean show) {
        showRecommendDeparture = show;
    }

    /** The pin's marker, made at start; null before. */
    public DepartureMarker getHpDepartureMarker() {
        return marker;
    }

    public DepartureBubble createDepartureBubble(Class<? extends DepartureBubble> bubbleClass) {
        if (marker == null) {
            marker = new DepartureMarker(new PinMarker(new FrameLayout(paramModel.getContext())));
        }
        try {
            bubble = bubbleClass.getConstructor(ViewGroup.class).newInstance(marker.getMarker().getBubbleLayout());
        } catch (ReflectiveOperationException e) {
            bubble = null;
        }
        return bubble;
    }

    /** The bubble now on the pin when it is of the given class, else null. */
    public DepartureBubble findDepartureBubble(Class<?> bubbleClass) {
        return bubbleClass != null && bubbleClass.isInstance(bubble) ? bubble : null;
    }

    public void removeDepartureBubble() {
        if (bubble != null) {
            bubble.remove();
            bubble = null;
        }
    }

    /** The animation flag is ignored: nothing is drawn. */
    public void removeDepartureBubble(boolean animate) {
        removeDepartureBubble();
    }

    /** Whether the user has dragged the pin since the flag was last cleared. */
    private static boolean hasDragged;

    public static void setHasDragged(boolean dragged) {
        hasDragged = dragged;
    }

    public static boolean hasDragged() {
        return hasDragged;
    }

    private boolean firstLaunch;
    private LatLng pinLatLng;
    private String pinCoordinateType;

    public boolean isStarted() {
        return started;
    }

    public void setIsFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    /** Resolves the place at the point at once, started or not. */
    public void forcePerformTask(String coordinateType, LatLng latLng) {
        if (latLng == null) {
            return;
        }
        pinCoordinateType = coordinateType;
        resolve(latLng, null);
    }

    /** Where the pin stands now, or null before it was placed. */
    public DepartureLatLngInfo getDepartureMarkerLatLng() {
        return pinLatLng != null ? new DepartureLatLngInfo(pinLatLng, pinCoordinateType) : null;
    }

    public void removeDepartureMarker() {
        marker = null;
        pinLatLng = null;
    }

    /** Whether the pin is within 50 m of the current location; the business id is not used. */
    public boolean isNearBetweenDepartureAndUserLocation(int bizId) {
        if (pinLatLng == null || currentLocation == null) {
            return false;
        }
        float[] result = new float[1];
        android.location.Location.distanceBetween(pinLatLng.latitude, pinLatLng.longitude,
                currentLocation.latitude, currentLocation.longtitude, result);
        return result[0] <= 50;
    }

    /** Moves the pin to the first recommended station, else to the place the answer names. */
    public void changeDepartureLocation(ReverseStationsInfo stations, Padding padding, Float zoomLevel) {
        if (stations == null) {
            return;
        }
        RpcPoi poi = stations.getDepartureAddress();
        if (poi != null && poi.base_info != null) {
            started = true;
            resolve(new LatLng(poi.base_info.lat, poi.base_info.lng), poi.base_info.displayname);
        }
    }

    public void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        listeners.remove(listener);
    }

    /** Starts at the current location, when there is one. */
    public void start() {
        started = true;
        if (marker == null) {
            marker = new DepartureMarker(new PinMarker(new FrameLayout(paramModel.getContext())));
        }
        if (bubble != null) {
            bubble.show();
        }
        if (currentLocation != null) {
            resolve(new LatLng(currentLocation.latitude, currentLocation.longtitude), null);
        }
    }

    public void stop() {
        started = false;
        if (bubble != null) {
            bubble.hide();
        }
    }

    /**
     * Moves the pin to the point and tells the listeners the place there.
     */
    public void changeDepartureLocation(LatLng latLng, String coordType, Padding padding, boolean isFirstMove,
                                        boolean animate, boolean fromUser, float zoomLevel) {
        if (!started || latLng == null) {
            return;
        }
        resolve(latLng, null);
    }

    private void resolve(final LatLng latLng, String name) {
        pinLatLng = latLng;
        String cityId = lastAddress != null && lastAddress.getAddress() != null
                && lastAddress.getAddress().base_info != null ? String.valueOf(lastAddress.getAddress().base_info.city_id) : "";
        for (OnDepartureAddressChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDepartureLoading(latLng, cityId);
        }
        if (name == null) {
            DepartureLocationStore.getInstance().fetchDepartureLocation(paramModel,
                    new DepartureLatLngInfo(latLng, pinCoordinateType), currentLocation, new FetchCallback<ReverseStationsInfo>() {
                        @Override
                        public void onSuccess(ReverseStationsInfo info) {
                            RpcPoi poi = info.getDepartureAddress();
                            // only the answer for where the pin stands now
                            if (latLng.equals(pinLatLng) && poi != null && poi.base_info != null) {
                                tell(poi);
                            }
                        }

                        @Override
                        public void onFail(int code) {
                            for (OnDepartureAddressChangedListener listener : new ArrayList<>(listeners)) {
                                listener.onFetchAddressFailed(latLng);
                            }
                        }
                    });
            return;
        }
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.lat = latLng.latitude;
        info.lng = latLng.longitude;
        info.displayname = name;
        info.address = info.displayname;
        tell(new RpcPoi(info));
    }

    private void tell(RpcPoi poi) {
        DepartureAddress address = new DepartureAddress(poi, false);
        boolean cityChanged = lastAddress == null;
        lastAddress = address;
        for (OnDepartureAddressChangedListener listener : new ArrayList<>(listeners)) {
            if (cityChanged) {
                listener.onDepartureCityChanged(address);
            }
            listener.onDepartureAddressChanged(address);
        }
    }
}
