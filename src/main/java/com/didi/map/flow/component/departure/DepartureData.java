/*
 * Read-only departure details; the presenter reads isDragged in start() to decide on a pin, and
 * reads name and address in onBack.
 */
package com.didi.map.flow.component.departure;

public interface DepartureData {
    String getTitle();
    String getAddress();
    String getDisplayName();
    boolean isDragged();
    boolean isCityChanged();
    long getTimestamp();

    String getPassengerId();

    String getPhone();

    String getToken();

    long getDepartureTime();

    boolean isShowRecommendDeparture();
}
