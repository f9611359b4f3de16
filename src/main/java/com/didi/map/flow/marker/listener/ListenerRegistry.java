/*
 * Lets callers subscribe listeners for marker-info events and location events.
 */
package com.didi.map.flow.marker.listener;

public interface ListenerRegistry {

    void addMarkerListener(MarkerInfoListener listener);

    void addLocationListener(LocationListener listener);

}
