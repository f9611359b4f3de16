/*
 * Holds the text, position, rotation and icons of a label. equals and hashCode go by position
 * alone. isSameAs compares only the icon and hover-icon bitmaps by identity, so two specs can be
 * equal by position yet differ in how they look.
 */
package com.didi.map.flow.label.model;

import android.graphics.Bitmap;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public class LabelSpec {
    public String text;
    public LatLng position;
    public int rotation;
    public BitmapDescriptor icon;
    public BitmapDescriptor hoverIcon;

    public LabelSpec() {

    }

    /**
     * Shallow copy: position and both icon descriptors are shared with the source.
     */
    public LabelSpec(LabelSpec spec){
        position = spec.position;
        text = spec.text;
        rotation = spec.rotation;
        icon = spec.icon;
        hoverIcon = spec.hoverIcon;
    }

    /**
     * Text is not required; validity needs only a position and an icon whose bitmap is non-null.
     */
    public boolean isValid() {
        return position != null && icon != null && icon.getBitmap() != null;
    }

    public boolean isSameAs(Object o) {
        if (o instanceof LabelSpec) {
            LabelSpec other = (LabelSpec) o;
            return sameBitmap(icon, other.icon) && sameBitmap(hoverIcon, other.hoverIcon);
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LabelSpec) {
            LabelSpec spec = (LabelSpec) o;
            return position.equals(spec.position);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null position hashes to 0.
        return position != null ? position.hashCode() : 0;
    }

    // compares the underlying bitmaps by identity
    private boolean sameBitmap(BitmapDescriptor a, BitmapDescriptor b) {
        Bitmap ba = (a != null) ? a.getBitmap() : null;
        Bitmap bb = (b != null) ? b.getBitmap() : null;
        return ba == bb;
    }

}
