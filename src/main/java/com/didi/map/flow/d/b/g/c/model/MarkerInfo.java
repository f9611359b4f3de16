/*
 * Mutable holder for a map marker's key, type, position, rotation and icons, with a copy
 * constructor, a validity check and two kinds of comparison. equals and hashCode use only the key,
 * so lists and hash maps treat two infos with the same key as the same marker. sameAs instead
 * compares drawable state: the change flag, type, normalIcon, rotation and the three icon bitmaps.
 * It ignores key, position and visibility.
 */
package com.didi.map.flow.d.b.g.c.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public final class MarkerInfo {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public String key;
    public int type;
    public LatLng position;
    public int rotation;
    public BitmapDescriptor selectedIcon;
    public int normalIcon;
    public boolean changed;
    public BitmapDescriptor largeIcon;
    public BitmapDescriptor infoIcon;
    public boolean visible = true;

    public MarkerInfo() {
    }

    /**
     * The position is copied into a new LatLng, while the icon descriptors are shared by
     * reference; a null mi or mi.position throws.
     */
    public MarkerInfo(MarkerInfo mi) {
        key = mi.key;
        type = mi.type;
        position = new LatLng(mi.position.latitude, mi.position.longitude, mi.position.altitude);
        rotation = mi.rotation;
        selectedIcon = mi.selectedIcon;
        normalIcon = mi.normalIcon;
        changed = mi.changed;
        largeIcon = mi.largeIcon;
        infoIcon = mi.infoIcon;
        visible = mi.visible;
    }

    /**
     * Returns this so that the reset can be chained onto another call.
     */
    public MarkerInfo clearChanged() {
        changed = false;
        return this;
    }

    /**
     * Rotation must lie in 0..360 inclusive, and each of the three descriptors must wrap a
     * non-null bitmap; normalIcon and visible are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(key)
                && (type == TYPE_PRIMARY || type == TYPE_SECONDARY)
                && position != null
                && (rotation >= 0 && rotation <= 360)
                && (selectedIcon != null && selectedIcon.getBitmap() != null)
                && (largeIcon != null && largeIcon.getBitmap() != null)
                && (infoIcon != null && infoIcon.getBitmap() != null);
    }

    public boolean sameAs(Object o) {
        if (o instanceof MarkerInfo) {
            MarkerInfo mi = (MarkerInfo) o;
            return changed == mi.changed
                    && type == mi.type
                    && normalIcon == mi.normalIcon
                    && rotation == mi.rotation
                    && sameBitmap(selectedIcon, mi.selectedIcon)
                    && sameBitmap(largeIcon, mi.largeIcon)
                    && sameBitmap(infoIcon, mi.infoIcon);
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof MarkerInfo)
                && TextUtils.equals(key, ((MarkerInfo) o).key);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Compares bitmap identity, not content. Two distinct Bitmap objects with equal pixels count
     * as different, and two null or bitmap-less descriptors count as the same.
     */
    private boolean sameBitmap(BitmapDescriptor bd1, BitmapDescriptor bd2) {
        Bitmap b1 = bd1 != null ? bd1.getBitmap() : null;
        Bitmap b2 = bd2 != null ? bd2.getBitmap() : null;
        return b1 == b2;
    }
}
