/*
 * Stand-in for the sync-trip SDK's engine (com.didi.map.synctrip.sdk.SyncTripManager): the SDK draws the
 * driver's car and route and receives the driver's position by push. Nothing is drawn or received here: it
 * keeps what it is set and answers the remaining distance and time it last knew (none until a route comes).
 */
package com.didi.map.synctrip.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.common.map.Map;
import com.didi.map.synctrip.sdk.bean.SyncTripCommonInitInfo;
import com.didi.map.synctrip.sdk.bean.SyncTripOrderProperty;
import com.didi.map.synctrip.sdk.routedata.SyncTripRouteListener;
import com.didi.map.synctrip.sdk.routedata.push.IPushAbilityProvider;
import com.didi.map.synctrip.sdk.routedata.push.SyncTripPushMessage;

public class SyncTripManager {
    private final SyncTripType tripType;
    private final SyncTripCommonInitInfo initInfo;
    private IPushAbilityProvider pushProvider;
    private SyncTripRouteListener routeListener;
    private SyncTripOrderProperty orderProperty;
    private Bitmap carIcon;
    private boolean routeVisible = true;
    private boolean driverMarkerVisible = true;
    private boolean passengerMarkerVisible = true;
    private boolean walkLineVisible = true;
    private boolean started;
    private int remainingDistance = -1;
    private int remainingTime = -1;

    public SyncTripManager(Context context, Map map, SyncTripType tripType, SyncTripCommonInitInfo initInfo) {
        this.tripType = tripType;
        this.initInfo = initInfo;
    }

    public void setPushProvider(IPushAbilityProvider provider) {
        this.pushProvider = provider;
    }

    public void setRouteListener(SyncTripRouteListener listener) {
        this.routeListener = listener;
    }

    public void setRouteVisible(boolean visible) {
        routeVisible = visible;
    }

    public void setCarIcon(Bitmap icon) {
        carIcon = icon;
    }

    public void setDriverMarkerVisible(boolean visible) {
        driverMarkerVisible = visible;
    }

    public void setPassengerMarkerVisible(boolean visible) {
        passengerMarkerVisible = visible;
    }

    public void setWalkLineVisible(boolean visible) {
        walkLineVisible = visible;
    }

    public void setTexture(String textureName, int width) {
    }

    public void updateOrderProperty(SyncTripOrderProperty property) {
        orderProperty = property;
    }

    public SyncTripOrderProperty getOrderProperty() {
        return orderProperty;
    }

    public void onPushMessage(SyncTripPushMessage message) {
    }

    public void startSyncTrip() {
        started = true;
    }

    public void stopSyncTrip() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        started = false;
        routeListener = null;
    }

    public int getRemainingDistance() {
        return remainingDistance;
    }

    public int getRemainingTime() {
        return remainingTime;
    }
}
