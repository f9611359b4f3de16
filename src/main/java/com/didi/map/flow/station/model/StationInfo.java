/*
 * Holds a station's name, icon, position and heading. Sameness is checked in three ways: equals
 * compares names only, isSameStation compares heading and icon bitmap identity, and isValid checks
 * that every field is usable. The copy constructor builds a new LatLng but shares the icon.
 */
package com.didi.map.flow.station.model;

import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public class StationInfo {
    public String name;
    public BitmapDescriptor icon;
    public LatLng position;
    public int heading;//车头角度

    public StationInfo() {
    }

    /**
     * s and s.position must be non-null.
     */
    public StationInfo(StationInfo s) {
        this.name = s.name;
        this.position = new LatLng(s.position.latitude, s.position.longitude);
        this.heading = s.heading;
        this.icon = s.icon;
    }


    /**
     * Heading must lie in 0 to 360 inclusive, so 0 and 360 pass while -1 and 361 fail.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && (position != null) && heading >= 0 && heading <= 360
                && icon != null && icon.getBitmap() != null;
    }

    /**
     * Name and position are ignored, and two stations with no icon count as the same.
     */
    public boolean isSameStation(Object object) {
        if (object instanceof StationInfo) {
            StationInfo temp = (StationInfo) object;
            if (heading == temp.heading && isSameIcon(icon, temp.icon)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the name counts, and two null names are equal under TextUtils.equals.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof StationInfo ? TextUtils.equals(name, ((StationInfo) object).name) : false;
    }

    /**
     * Compares bitmap references, not pixel content, and two null descriptors count as the same.
     */
    private boolean isSameIcon(BitmapDescriptor descriptor, BitmapDescriptor otherDescriptor) {
        Object bitmap = descriptor != null ? descriptor.getBitmap() : null;
        Object otherBitmap = otherDescriptor != null ? otherDescriptor.getBitmap() : null;
        if (bitmap == otherBitmap) {
            return true;
        }
        return false;
    }

}
