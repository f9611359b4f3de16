/*
 * Stand-in for the driving-safety SDK's tracker (com.didichuxing.tracklib.SecurityTracker). It analyses nothing: it
 * keeps whether it tracks, the journey and the last fix handed in, and never reports a risk.
 */
package com.didichuxing.tracklib;

import android.content.Context;

public final class SecurityTracker implements ISecurityTracker {

    private static final SecurityTracker INSTANCE = new SecurityTracker();

    private boolean tracking;
    private String journeyOrderId;
    private ILocation lastLocation;

    private SecurityTracker() {
    }

    public static SecurityTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, ITrackerContext trackerContext) {
    }

    @Override
    public void start() {
        tracking = true;
    }

    @Override
    public void stop() {
        tracking = false;
    }

    @Override
    public boolean isTracking() {
        return tracking;
    }

    @Override
    public void onJourneyStart(String orderId) {
        journeyOrderId = orderId;
    }

    @Override
    public void onJourneyStop(String orderId) {
        if (orderId != null && orderId.equals(journeyOrderId)) {
            journeyOrderId = null;
        }
    }

    /** The order of the journey that started last (and has not stopped), or null. */
    public String getJourneyOrderId() {
        return journeyOrderId;
    }

    @Override
    public void onLocationUpdate(ILocation location) {
        lastLocation = location;
    }

    /** The last fix handed in, or null. */
    public ILocation getLastLocation() {
        return lastLocation;
    }

    @Override
    public void setOnTrackerListener(OnTrackerListener listener) {
    }

    @Override
    public void setDistractionEnabled(boolean enabled) {
    }

    @Override
    public void setOnDistractionListener(OnDistractionListener listener) {
    }

    @Override
    public void setFatigueEnabled(boolean enabled) {
    }

    @Override
    public void setOnFatigueCallback(OnFatigueCallback callback) {
    }
}
