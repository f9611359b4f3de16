/*
 * Describes a map marker: its position, rotation, title, snippet, normal, selected and hover
 * icons, priority and selected state. equals and hashCode use the title only, so two specs with
 * the same title are equal whatever their position. isSameAs instead compares the selected state,
 * rotation and the three icon bitmaps by identity, and ignores title and position. Together they
 * separate which marker a spec refers to from whether its appearance has changed.
 */
package com.didi.map.flow.label.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public final class MarkerSpec {
    public LatLng position;
    public int rotation;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;
    public BitmapDescriptor selectedIcon;
    public BitmapDescriptor hoverIcon;
    public int priority;
    public boolean selected;

    public MarkerSpec() {

    }

    /**
     * Requires a non-null source position. The coordinates are copied into a new LatLng, while the
     * icon descriptors are shared.
     */
    public MarkerSpec(MarkerSpec spec) {
        title = spec.title;
        position = new LatLng(spec.position.latitude, spec.position.longitude);
        rotation = spec.rotation;
        snippet = spec.snippet;
        priority = spec.priority;
        selected = spec.selected;
        icon = spec.icon;
        selectedIcon = spec.selectedIcon;
        hoverIcon = spec.hoverIcon;
    }

    /**
     * A valid spec needs a non-empty title, a position, a rotation from 0 to 360 inclusive, and
     * both normal and selected icons with bitmaps. hoverIcon is optional.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && position != null && rotation >= 0 && rotation <= 360
                && icon != null && icon.getBitmap() != null && selectedIcon != null && selectedIcon.getBitmap() != null;
    }

    public boolean isSameAs(Object o) {
        if (o instanceof MarkerSpec) {
            MarkerSpec other = (MarkerSpec) o;
            return selected == other.selected && rotation == other.rotation
                    && sameBitmap(icon, other.icon) && sameBitmap(selectedIcon, other.selectedIcon)
                    && sameBitmap(hoverIcon, other.hoverIcon);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0, which matches equals, since TextUtils.equals treats two null
        // titles as equal.
        return title != null ? title.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MarkerSpec) {
            MarkerSpec spec = (MarkerSpec) o;
            return TextUtils.equals(title, spec.title);
        }
        return false;
    }

    // compares the underlying bitmaps by identity
    private boolean sameBitmap(BitmapDescriptor a, BitmapDescriptor b) {
        Bitmap ba = (a != null) ? a.getBitmap() : null;
        Bitmap bb = (b != null) ? b.getBitmap() : null;
        return ba == bb;
    }


}
