/*
 * Stand-in for the trip-sync SDK's driver side (com.didi.common.navigation.SctxDriver): shares the driver's trip with
 * the passenger. Nothing is uploaded: it keeps the trip, shows the car at the driver's fixes, plans the straight
 * route to the destination when navigation starts (through DidiNavigation) and counts the time left at 30 km/h.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;
import java.util.List;

public class SctxDriver {

    private static final double METERS_PER_SECOND = 30000d / 3600d;

    private final Map map;
    private DriverProperty property;
    private BitmapDescriptor carIcon;
    private Marker carMarker;
    private LatLng position;
    private LatLng destination;
    private String tripId;
    private boolean started;

    public SctxDriver(Context context, Map map) {
        this.map = map;
    }

    public void setDriverProperty(DriverProperty property) {
        this.property = property;
    }

    public void setCarMarkerBitmap(BitmapDescriptor icon) {
        carIcon = icon;
    }

    public void setLocationMarkerBitmap(BitmapDescriptor icon) {
    }

    public void setClientVersion(String version) {
    }

    public void setDriverConfig(boolean useDidiNavi, DriverNavType type) {
    }

    public void setSearchRouteCallbck(ISearchRouteCallback callback) {
    }

    public void setSearchOffRouteCallback(ISearchOffRouteCallback callback) {
    }

    public void setNaviCallback(INavigationCallback callback) {
    }

    public void setGetLatestLocationListener(ILocationChangedListener listener) {
    }

    public void setMarkerOvelayVisible(boolean visible) {
    }

    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
    }

    public void setStartDestinationPosition(GpsLocation start, LatLng destination) {
        if (start != null) {
            position = new LatLng(start.latitude, start.longitude);
        }
        this.destination = destination;
    }

    /** Starts sharing the trip (bizType 259 is the carpool). */
    public void start(String tripId, int bizType, int role) {
        this.tripId = tripId;
        started = true;
        if (carMarker == null && map != null && position != null) {
            MarkerOptions options = new MarkerOptions().position(position);
            if (carIcon != null) {
                options.icon(carIcon);
            }
            carMarker = map.addMarker(options);
        }
    }

    public void stop() {
        started = false;
        if (carMarker != null && map != null) {
            map.remove(carMarker);
        }
        carMarker = null;
    }

    public boolean isSctxStarted() {
        return started;
    }

    public String getTripId() {
        return tripId;
    }

    public void onLocationChanged(GpsLocation location, int error, String reason) {
        if (location == null) {
            return;
        }
        position = new LatLng(location.latitude, location.longitude);
        if (carMarker != null) {
            carMarker.setPosition(position);
        }
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    /** Seconds left to the destination at 30 km/h on the straight line, 0 when unknown. */
    public int getRemainTime() {
        if (position == null || destination == null) {
            return 0;
        }
        double lat1 = Math.toRadians(position.latitude), lat2 = Math.toRadians(destination.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(destination.longitude - position.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) / METERS_PER_SECOND);
    }

    public void zoomToNaviRoute(List<LatLng> points, List<IMapElement> elements) {
    }

    /** Hands the shared trip to in-app navigation: the route it then follows (none when there is no navigation). */
    public ArrayList<NaviRoute> startSctxNavi(DidiNavigation navigation) {
        ArrayList<NaviRoute> routes = new ArrayList<>();
        if (navigation != null && navigation.getNaviRoute() != null) {
            routes.add(navigation.getNaviRoute());
        }
        return routes;
    }

    public void resumeAfterNavigation(DidiNavigation navigation) {
    }
}
