/*
 * Shows the device's own position on the map through a LocationMarkers instance and keeps it
 * current from location and orientation callbacks. bindData, reached through start, must run
 * first: it creates the markers, hidden, and the listener that forwards each fix to
 * updateLocation, which moves the marker and its accuracy. hide begins tracking, seeds the marker
 * with the last known fix and makes it visible, while show and destroy stop tracking. Orientation
 * callbacks rotate the markers by yaw, and the info-window methods pass views through to the
 * markers.
 */
package com.didi.map.flow.component.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.MapComponent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.MapInitStageReporter;
import com.sdk.poibase.TrackMainPageElementLaunch;

import java.util.List;

public class LocationComponent implements Map.InfoWindowAdapter,
        OrientationListener, MapComponent<MapContext> {

    private static final int PRIORITY_NONE = 0;
    private static final int PRIORITY_LOW = 1;
    private static final String PREFS_NAME = "mylocation_count";
    private static final String KEY_COUNT = "count";

    private LocationMarkers markers;

    private Map map;

    private View[] infoViews;
    private Context context;
    private LocationHelper.LocationListener locationListener;
    private SharedPreferences prefs = null;
    /**
     * Written by setLocationMarkerVisible and read on every location update. While it is true,
     * each fix re-applies marker visibility.
     */
    private volatile boolean locationVisible = false;

    public LocationComponent(Context context) {
        this.context = context;

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Registers locationListener and this component. stopTracking unregisters these same
     * instances, so bindData must have set locationListener first.
     */
    private void startTracking() {
        LocationHelper.getInstance(context)
                .startLocation(locationListener);
        OrientationManager.getInstance(context).addOrientationListener(this);
    }

    public void addViews(View[] views) {
        if (markers != null) {
            markers.showInfoWindows(views);
        }
    }

    public void removeViews() {
        if (markers != null) {
            markers.hideInfoWindows();
        }
    }

    public void showMarker() {
        if (markers != null) {
            markers.show();
        }
    }

    public void stopTracking() {
        OrientationManager.getInstance(context).removeOrientationListener(this);
        LocationHelper.getInstance(context)
                .stopLocation(locationListener);
    }

    @Override
    public void onOrientationChanged(float yaw, float pitch, float roll) {
        // Only yaw is used; pitch and roll are ignored.
        if (markers != null) {
            markers.updateRotation(yaw);
        }
    }

    public void onStatusChanged(int status) {

    }

    @Override
    public View getInfoContents(Marker marker, Position position) {
        return null;
    }

    /**
     * Returns the views only when at least two were set: setInfoViews(a) yields null, while
     * setInfoViews(a, b) returns {a, b}.
     */
    @Override
    public View[] getInfoWindow(Marker marker, Position position) {
        View[] windows = new View[2];
        windows[0] = infoViews != null ? infoViews[0] : null;
        if (infoViews != null && infoViews.length >= 2) {
            windows[1] = infoViews[1];
            return windows;
        }

        return null;
    }

    /**
     * Keeps the views for getInfoWindow and shows them at once. This needs bindData to have
     * created the markers.
     */
    public void setInfoViews(View... views) {
        this.infoViews = views;
        markers.showInfoWindows(views);
    }

    public void hideMarker() {
        markers.hideInfoWindows();
    }

    public List<IMapElement> getElements() {
        return markers == null ? null : markers.getMarkers();
    }

    public void setLocationMarkerVisible(boolean visible) {
        Logger.easylog("location", "setLocationMarkerVisible: " + visible);
        locationVisible = visible;
        markers.setVisible(visible);
    }

    public void setInfoWindowClickListener(
            Map.OnInfoWindowClickListener listener) {
        markers.setInfoWindowClickListener(listener);
    }

    public void suspendMarker() {
        if (markers != null) {
            markers.clear();
        }
    }

    /**
     * A null location only re-applies visibility. Otherwise position and accuracy come from the
     * same fix and are pushed together.
     */
    public void updateLocation(DIDILocation littleLocation) {
        if (locationVisible) {
            markers.setVisible(true);
        }
        if (littleLocation != null) {
            LatLng current = new LatLng(littleLocation.getLatitude(),
                    littleLocation.getLongitude());
            if (markers != null) {
                markers.updatePosition(current);
                markers.updateAccuracy(current,  littleLocation.getAccuracy());
            }
        }
    }

    @Override
    public String getKey() {
        return "LOCATION_ID";
    }

    @Override
    public int getType() {
        // Returns 2 when the markers are shown and 1 otherwise. This needs the markers that
        // bindData creates.
        return markers.isShown() ? 2 : 1;
    }

    @Override
    public boolean start(MapContext mapContext) {
        return bindData(mapContext);
    }

    /**
     * Replaces map and context with those in mapContext and builds fresh markers. The showMarker
     * call is followed by setVisible(false), so the markers stay hidden until hide or
     * setLocationMarkerVisible(true).
     */
    public boolean bindData(MapContext mapContext) {
        this.map = mapContext.map;
        this.context = mapContext.context;

        markers = new LocationMarkers(mapContext);
        showMarker();

        locationListener = new LocationHelper.LocationListener() {
            @Override
            public void onLocating() {

            }

            @Override
            public void onLocationUpdate(DIDILocation location) {
                updateLocation(location);
            }

            @Override
            public void onLocationErr(int errcode, ErrInfo errInfo) {

            }

            @Override
            public void onStatusUpdate(String provider, int status, String des) {

            }
        };

        markers.setVisible(false);


        return true;
    }

    @Override
    public void hide() {
        startTracking();
        DIDILocation littleLocation = LocationHelper.getInstance(context).getLastLocation();
        // Only an effective last-known fix is applied and reported. Visibility is switched on
        // either way.
        if (littleLocation != null && littleLocation.isEffective()) {
            updateLocation(littleLocation);
            TrackMainPageElementLaunch.getInstance().trackLocAvatorFirstShow(
                    littleLocation.getLongitude(), littleLocation.getLatitude()
                    );
            MapInitStageReporter.getInstance().notifyStageChange(3);
        }
        setLocationMarkerVisible(true);
   }

    @Override
    public void show() {
        stopTracking();
    }

    @Override
    public void update(MapContext mapContext) {
        refreshData(mapContext);
    }

    public void refreshData(MapContext mapContext) {

    }

    @Override
    public void destroy() {
        // Stops both listeners before clearing the markers.
        stopTracking();
        suspendMarker();
    }

    private void incrementLaunchCount() {
        SharedPreferences.Editor editor = prefs.edit();
        // the counter stops at 3
        int count = prefs.getInt(KEY_COUNT, 0);
        if (count < 3) {
            count++;
            editor.putInt(KEY_COUNT, count);
            editor.apply();
        }
    }

    private boolean shouldShowGuide() {
        String version = SystemUtil.getVersionName(context);
        return "2.3.37".equals(version) && prefs.getInt(KEY_COUNT, 0) < 3;
    }

}
