/*
 * Describes one marker to draw: title, position, rotation and icon. Equality and hash depend only
 * on position, while isSameAs compares the visual look.
 */
package com.didi.map.flow.marker.model;

import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public class MarkerInfo {
    public String title;
    public LatLng position;
    public int rotation;
    public BitmapDescriptor icon;

    public MarkerInfo() {
    }

    /**
     * Shallow copy: the position and icon references are shared with the source; a null source
     * throws.
     */
    public MarkerInfo(MarkerInfo info) {
        this.title = info.title;
        this.position = info.position;
        this.rotation = info.rotation;
        this.icon = info.icon;
    }

    public boolean isValid() {
        // The title must be non-empty, rotation must lie in 0..360 inclusive, and the icon must
        // hold a non-null bitmap.
        return !TextUtils.isEmpty(title)
                && position != null
                && rotation >= 0 && rotation <= 360
                && icon != null && icon.getBitmap() != null;
    }

    // Same look: equal rotation and the very same bitmap instance
    public boolean isSameAs(Object other) {
        return other instanceof MarkerInfo
                && this.rotation == ((MarkerInfo) other).rotation
                && sameBitmap(this.icon, ((MarkerInfo) other).icon);
    }

    private boolean sameBitmap(BitmapDescriptor icon, BitmapDescriptor icon1) {
        Object obj1 = icon == null ? null : icon.getBitmap();
        Object obj2 = icon1 == null ? null : icon1.getBitmap();

        return obj1 == obj2;
    }

    @Override
    public boolean equals(Object o) {
        // Infos at the same position are equal even when title, icon or rotation differ, so a
        // HashSet keeps one per position.
        return o instanceof MarkerInfo && (this.position == null
                ? ((MarkerInfo) o).position == null
                : this.position.equals(((MarkerInfo) o).position));
    }

    @Override
    public int hashCode() {
        return position == null ? 0 : position.hashCode();
    }
}
