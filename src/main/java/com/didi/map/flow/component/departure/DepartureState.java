/*
 * Holds the current departure city, location, address, destination, timestamp and the changed and
 * enabled flags in one lazily created, process-wide instance. getInstance() and clear() are
 * synchronized, the accessors are not. clear() replaces the instance instead of resetting fields,
 * so a reference fetched before it keeps the old values. Callers therefore call getInstance()
 * again after clearing.
 */
package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.sdk.poibase.L;

public class DepartureState {
    private static DepartureState instance;
    private int cityId;
    private String cityName;
    private LatLng location;
    private String addressName;
    private LatLng destination;
    private long timestamp;
    private boolean changed = false;
    private boolean enabled = true;

    /**
     * New state starts with cityId -1, timestamp 0, changed false and enabled true.
     */
    public DepartureState() {
        cityId = -1;
        timestamp = 0;
    }

    public static synchronized DepartureState getInstance() {
        if (instance == null) {
            instance = new DepartureState();
        }
        return instance;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public LatLng getDestination() {
        return destination;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Static, so calling it through an instance still swaps the shared instance.
     */
    public static synchronized void clear() {
        L.i("mapflow", "clear");
        instance = new DepartureState();
    }
}
