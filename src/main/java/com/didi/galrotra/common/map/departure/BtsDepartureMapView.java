/*
 * Wraps a map view with a departure-point picker. initSpan builds a DepartureController, and on
 * the first pre-draw the controller is started with this view's bubble class and address listener.
 * Location requests made before the controller exists are stored, and one of them is replayed by
 * initTrafficViews once it starts. The controller reports dragging, loading, resolved addresses
 * and failures through addressChangedListener, which forwards them to every registered
 * DepartureListener and sets the marker bubble text. When a resolved address belongs to a region
 * served by another map vendor, the map is rebuilt for that vendor and the address is applied
 * again at the previous zoom.
 */
package com.didi.galrotra.common.map.departure;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.location.CoordinateUtils;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.ToastHelper;
import com.sdk.poibase.model.RpcPoi;

import java.util.HashSet;
import java.util.Set;

public class BtsDepartureMapView extends BtsMapView {

    public static final String TAG2 = "BtsDepartureMapView";
    /**
     * Null until initSpan runs; the location setters check it to decide between applying a
     * location now and storing it as pending.
     */
    DepartureController departureController;
    private TextView infoTextView;
    // 控制器创建前传入的位置，启动后再应用
    private DIDILocation pendingLocation;
    /**
     * Set by setLocationFromAddress while the controller is missing, and replayed by
     * initTrafficViews.
     */
    private Address pendingAddress;
    private LatLng pendingLatLng;
    /**
     * Address the user chose explicitly; the next matching lookup result gets its POI info swapped
     * in, and then this is cleared.
     */
    private Address lastPickedAddress;
    /**
     * Makes only the first zoom lookup return the fixed level 20.
     */
    private boolean firstZoomPending = true;
    /**
     * Set together with pendingZoomLevel before a vendor switch so the rebuilt map keeps the old
     * zoom for one lookup.
     */
    private boolean zoomPending = false;
    private float pendingZoomLevel = 20.0F;
    private boolean isFollowing = true;//是否处于用户当前位置的状态

    private String loadingText = null;//加载

    private String loadFailedText = null;//加载失败
    private String loadedText = null;//加载完成
    private String loadedFollowText = null;//follow状态
    /**
     * Top inset last passed to adjustSpanTop; it is reapplied each time the departure padding is
     * built.
     */
    private int spanTop = 0;

    //面向外部的一些参数
    private Set<DepartureListener> listeners = new HashSet<>();
    /**
     * Coordinate type sent with plain LatLng moves; replaced by the picked address's type on a
     * vendor switch.
     */
    private String coordSystem = "gcj02";
    /**
     * Read by paramModel.getMapSdkType, so the controller sees the vendor chosen by
     * applyDepartureAddress.
     */
    private String mapSdkType = "tmap";
    /**
     * Passed to the controller on the first move only, then cleared by any location setter that
     * moves the pin.
     */
    private boolean isFirstMove = true;


    public BtsDepartureMapView(Context context) {
        this(context, null);
    }

    public BtsDepartureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDepartureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindTrafficButton();
    }

    /**
     * Fills the four bubble texts with default string resources; callers can replace them through
     * the setters below.
     */
    private void bindTrafficButton() {
        setLoadingContent(ResourceStrings.getString2(R.string.bts_departure_loading));
        setLoadFailedContent(ResourceStrings.getString2(R.string.bts_departure_load_error));
        setLoadedContent(ResourceStrings.getString2(R.string.bts_departure_from_here));
        setLoadedAndFollowContent(ResourceStrings.getString2(R.string.bts_departure_from_curr));
    }

    /**
     * Must run before any location can be applied; the controller is started only on the next
     * pre-draw, once the view is about to be drawn.
     */
    public void initSpan() {
        departureController = new DepartureController(paramModel);
        departureController.updateCurrentLocation(LocationHelper.getMapLocation());
        departureController.setShowRecommendDeparture(true);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the start runs only once even though pre-draw fires before
                // every frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
                LogUtils2.info(TAG2, "on pre draw start departure");
                startDeparture();
                return true;
            }
        });
    }

    /**
     * Does nothing until the map has a camera position; a zero latitude or longitude counts as no
     * center, so only spanTop is stored.
     */
    public void adjustSpanTop(int newTop) {
        if (getMap() == null || getMap().getCameraPosition() == null) {
            return;
        }
        spanTop = newTop;
        LatLng currCenterPoint = getMap().getCameraPosition().target;
        if (currCenterPoint != null && 0 != currCenterPoint.latitude && 0 != currCenterPoint.longitude) {
            setSpanTop(newTop);
            applyPadding();
            // Moves the camera back onto the same center so the point stays under the pin after
            // the padding changes.
            moveCamera2(CameraUpdateFactory.newLatLng(currCenterPoint));
        }
    }

    private void showBubbleText(String showText) {
        if (departureController.getHpDepartureMarker() != null) {
            departureController.getHpDepartureMarker().getMarker().getBubbleLayout().setVisibility(VISIBLE);
            // The info view is inflated only when the bubble layout is empty, and then reused for
            // later texts.
            if (departureController.getHpDepartureMarker().getMarker().getBubbleLayout().getChildCount() == 0) {
                infoTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.bts_departure_info, null);
                departureController.getHpDepartureMarker().getMarker().getBubbleLayout().addView(infoTextView);
            }
            infoTextView.setText(showText);
            infoTextView.requestLayout();
            infoTextView.invalidate();
        }
    }

    private void hideBubble() {
        if (departureController.getHpDepartureMarker() != null) {
            departureController.getHpDepartureMarker().getMarker().getBubbleLayout().setVisibility(GONE);
        }
    }

    // 地址所属地区需要其他地图厂商时，切换地图并重新定位到该地址
    private void applyDepartureAddress(@NonNull DepartureAddress address) {
        // Copies the lookup result into an Address so its country code and coordinate type can
        // choose the vendor.
        final Address pickedAddress = new Address(address.getAddress());
        final String coordType = pickedAddress.getCoordinateType();
        MapVendor targetVendor = MapVendorSelector.vendorForRegion(pickedAddress.getCountryCode());
        final boolean isVendorChanged = isDifferentVendor(targetVendor);
        if (isVendorChanged) {
            // A switch to the Google vendor without Google services on the device only shows a
            // toast, so the current map and controller stay as they are.
            if (targetVendor == MapVendor.GOOGLE && getMapView().getMapVendor() != MapVendor.GOOGLE &&
                    !MapVendorSelector.isGoogleServiceAvailable(getContext())) {
                ToastHelper.showShortInfo(getContext(),
                        ResourceStrings.getString2(R.string.bts_not_support_gmap_for_publish));
                return;
            }
            coordSystem = coordType;
            mapSdkType = targetVendor.toString();
            stopDeparture();
            // Saves the current zoom before the map is rebuilt; getCurrZoomLevel returns it once,
            // e.g. a switch at zoom 15 makes the rebuilt map open at 15.
            zoomPending = true;
            pendingZoomLevel = getCameraZoomLevel();
            // The controller is restarted and the address reapplied only after the new map is
            // ready, because the controller reads the map through paramModel.
            initMap(targetVendor, new OnMapReadyCallBack() {
                @Override
                public void onMapReady(Map map) {
                    startDeparture();
                    setLocationFromAddress(pickedAddress);
                }
            });
        }
    }

    /**
     * Listeners are kept in a HashSet, so adding one twice has no effect and callback order is not
     * fixed.
     */
    public void addListener(DepartureListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DepartureListener listener) {
        listeners.remove(listener);
    }

    public void setLoadingContent(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setLoadFailedContent(String loadFailedText) {
        this.loadFailedText = loadFailedText;
    }

    public void setLoadedContent(String loadedText) {
        this.loadedText = loadedText;
    }

    public void setLoadedAndFollowContent(String loadedFollowText) {
        this.loadedFollowText = loadedFollowText;
    }

    private DepartureController.OnDepartureAddressChangedListener addressChangedListener = new DepartureController.OnDepartureAddressChangedListener() {
        @Override
        public void onStartDragging() {
            LogUtils2.info(TAG2, "dragging");
            // Any drag ends follow mode, so the next resolved address shows loadedText rather than
            // loadedFollowText.
            isFollowing = false;
            for (DepartureListener listener : listeners) {
                listener.onStartDragging();
            }
            hideBubble();
        }

        @Override
        public void onDepartureLoading(LatLng startLatLng, String cityId) {
            LogUtils2.info(TAG2, "loading");
            for (DepartureListener listener : listeners) {
                listener.onDepartureLoading();
            }
            showBubbleText(loadingText);
        }

        @Override
        public void onDepartureAddressChanged(DepartureAddress startAddress) {
            LogUtils2.info(TAG2, "address changed");
            // When the lookup lands on the coordinates the user picked, the picked POI info
            // replaces the lookup result; lastPickedAddress is cleared so this happens once.
            if (startAddress != null && lastPickedAddress != null) {
                RpcPoi address = startAddress.getAddress();
                if (LatLngUtil.isSameLatLng(new LatLng(address.base_info.lat, address.base_info.lng),
                        new LatLng(lastPickedAddress.getLat(), lastPickedAddress.getLng()))) {
                    startAddress.setAddress(lastPickedAddress.getPoiInfo());
                    lastPickedAddress = null;
                }
            }
            if (startAddress != null) {
                LogUtils2.debug(TAG2, "address is " + startAddress.toString());
                applyDepartureAddress(startAddress);
            }
            for (DepartureListener listener : listeners) {
                listener.onDepartureChanged(startAddress);
            }
            // Listeners receive the address even when it is null; the bubble text depends only on
            // follow mode.
            if (isFollowing) {
                showBubbleText(loadedFollowText);
            } else {
                showBubbleText(loadedText);
            }

        }

        @Override
        public void onFetchAddressFailed(LatLng defaultLatLng) {
            LogUtils2.info(TAG2, "fetch failed");
            for (DepartureListener listener : listeners) {
                listener.onFetchAddressFailed();
            }
            showBubbleText(loadFailedText);
        }

        @Override
        public void onDepartureCityChanged(DepartureAddress startAddress) {
            LogUtils2.info(TAG2, "city changed");
        }
    };

    /**
     * Bubble, listener and start must come before initTrafficViews, which needs a running
     * controller to apply pending locations.
     */
    private void startDeparture() {
        departureController.createDepartureBubble(DepartureBubbleView.class);
        departureController.addDepartureAddressChangedListener(addressChangedListener);
        departureController.start();
        initTrafficViews();
        LogUtils2.info(TAG2, "start departure and move to pre");
    }

    /**
     * Undoes startDeparture in reverse order, so the controller stops before its listener and
     * bubble are removed.
     */
    private void stopDeparture() {
        departureController.stop();
        departureController.removeDepartureAddressChangedListener(addressChangedListener);
        departureController.removeDepartureBubble();
    }

    @Override
    public void destroy() {
        // Controller is null when initSpan never ran, so there is nothing to stop.
        if (departureController != null) {
            stopDeparture();
        }
        super.destroy();
    }

    @Override
    public void onRelocate() {
        // A relocate listener from the parent view takes over; without one, the event is tracked
        // and the map returns to the current location in follow mode.
        if (relocateListener != null) {
            relocateListener.onRelocate(true);
        } else {
            OmegaTracker.trackEvent("beat_*_ylw_trip_homing_ck");
            initViews();
        }
    }

    public void setLocation(@Nullable LatLng pickedLatLng, boolean isFollowing) {
        changeLocation(pickedLatLng, isFollowing, false);
    }

    /**
     * With isFixZoomLevel the zoom is forced to 20, otherwise getCurrZoomLevel picks it; a null
     * point still updates follow mode.
     */
    public void changeLocation(@Nullable LatLng pickedLatLng, boolean isFollowing, boolean isFixZoomLevel) {
        // Before initSpan only the point is stored; the isFollowing argument is dropped, and the
        // replay uses the field's current value.
        if (departureController == null) {
            this.pendingLatLng = pickedLatLng;
            return;
        }
        if (pickedLatLng != null) {
            Padding padding = getDeparturePadding();
            float zoomLevel = isFixZoomLevel ? 20.0F : getCurrZoomLevel();
            departureController.changeDepartureLocation(pickedLatLng, coordSystem, padding, isFirstMove, true, false, zoomLevel);
            isFirstMove = false;
        }
        this.isFollowing = isFollowing;
    }

    public void initViews() {
        setLocation(LocationHelper.getLatLng(), true);
    }

    public void setLocationFromGps(@Nullable DIDILocation didiLocation, boolean isFollowing) {
        if (departureController == null) {
            this.pendingLocation = didiLocation;
            return;
        }

        if (didiLocation != null) {
            LatLng pickedLatLng = new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
            // Coordinate type comes from the GPS fix itself rather than from coordSystem.
            String coordType = CoordinateUtils.getCoordinateName(didiLocation);
            Padding padding = getDeparturePadding();
            float zoomLevel = getCurrZoomLevel();

            departureController.changeDepartureLocation(pickedLatLng, coordType, padding, isFirstMove, true, false, zoomLevel);
            isFirstMove = false;
        }
        this.isFollowing = isFollowing;
    }

    public void setLocationFromAddress(Address address) {
        if (departureController == null) {
            this.pendingAddress = address;
            return;
        }
        // Remembered so the lookup result for this point can be matched in
        // onDepartureAddressChanged.
        lastPickedAddress = address;
        Padding padding = getDeparturePadding();
        LatLng pickedLatLng = new LatLng(address.getLat(), address.getLng());
        float zoomLevel = getCurrZoomLevel();

        departureController.changeDepartureLocation(pickedLatLng, address.getCoordinateType(), padding, false, true, false, zoomLevel);
        // Follow mode holds only when the picked point is the current device location.
        isFollowing = LatLngUtil.isSameLatLng(LocationHelper.getLatLng(), pickedLatLng);
        isFirstMove = false;
    }

    /**
     * Replays at most one pending value, in the order LatLng, address, GPS; the ones not used stay
     * stored.
     */
    public void initTrafficViews() {
        if (pendingLatLng != null) {
            setLocation(pendingLatLng, isFollowing);
            pendingLatLng = null;
            return;
        } else if (pendingAddress != null) {
            setLocationFromAddress(pendingAddress);
            pendingAddress = null;
            return;
        } else if (pendingLocation != null) {
            setLocationFromGps(pendingLocation, isFollowing);
            pendingLocation = null;
        }
    }

    private Padding getDeparturePadding() {
        // Reapplies the stored top inset so the padding includes the latest adjustSpanTop value.
        setSpanTop(spanTop);
        return new Padding(getSpan().left, getSpan().top, getSpan().right, getSpan().bottom);
    }

    // 首次使用固定缩放级别，切换地图后沿用切换前的缩放级别
    private float getCurrZoomLevel() {
        float zoomLevel;
        if (firstZoomPending) {
            firstZoomPending = false;
            zoomLevel = 20.0F;
        } else if (zoomPending) {
            zoomPending = false;
            zoomLevel = pendingZoomLevel;
        } else {
            zoomLevel = getCameraZoomLevel();
        }
        return zoomLevel;
    }

    /**
     * Supplies the controller's request parameters; the map and SDK type are read live, so they
     * follow vendor switches.
     */
    private IDepartureParamModel paramModel = new IDepartureParamModel() {
        @Override
        public Context getContext() {
            // Hands out the application context rather than the view's own context.
            return BtsDepartureMapView.this.getContext().getApplicationContext();
        }

        @Override
        public Map getMap() {
            return BtsDepartureMapView.this.getMap();
        }

        @Override
        public int getBizId() {
            return 259;
        }

        @Override
        public String getAcckey() {
            return "YOUR_MAP_ACCESS_KEY";
        }

        @Override
        public boolean isPassengerApp() {
            return true;
        }

        @Override
        public String getMapSdkType() {
            return mapSdkType;
        }

        @Override
        public String getToken() {
            return LoginFacade.getToken();
        }

        @Override
        public String getPhone() {
            return LoginFacade.getPhone();
        }

        @Override
        public String getPassengerId() {
            return LoginFacade.getUid();
        }

        @Override
        public long getDepartureTime() {
            // Reports the current time on every call.
            return System.currentTimeMillis();
        }

        @Override
        public boolean isRoaming() {
            return false;
        }
    };

    /**
     * Bubble class given to the controller by startDeparture; it inflates the same info layout
     * used by showBubbleText.
     */
    private static class DepartureBubbleView extends DepartureBubble {

        private TextView contentView;

        public DepartureBubbleView(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected View getView(ViewGroup parent) {
            contentView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.bts_departure_info, parent, false);
            return contentView;
        }

        @Override
        protected void setContentVisible() {
            // The null check covers calls made before getView has inflated the content.
            if (contentView != null) {
                contentView.setVisibility(VISIBLE);
            }
        }

        @Override
        protected void setContentInvisible() {
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
        }
    }
}
