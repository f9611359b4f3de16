/*
 * Stand-in for the driving-safety SDK's tracker (com.didichuxing.tracklib.ISecurityTracker).
 */
package com.didichuxing.tracklib;

import android.content.Context;

/**
 * Journeys and location fixes go in by call; risk, distraction and fatigue each have a listener
 * setter.
 */
public interface ISecurityTracker {
    void init(Context context, ITrackerContext trackerContext);

    void start();

    void stop();

    boolean isTracking();

    void onJourneyStart(String orderId);

    void onJourneyStop(String orderId);

    void onLocationUpdate(ILocation location);

    void setOnTrackerListener(OnTrackerListener listener);

    void setDistractionEnabled(boolean enabled);

    void setOnDistractionListener(OnDistractionListener listener);

    void setFatigueEnabled(boolean enabled);

    void setOnFatigueCallback(OnFatigueCallback callback);
}
