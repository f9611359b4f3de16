/*
 * Collects up to four drawables for view states and turns them into one StateListDrawable. The
 * setters only store a drawable each, and add and addLast are other names for setNormal and
 * setSelected. A later call for the same state replaces the earlier drawable, and build reads the
 * fields once.
 */
package com.didi.carmate.common.utils.drawablebuilder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Puts drawables for the view states together: selected, pressed, disabled, and the normal one for the rest.
 */
public class DrawableBuilderGroup {

    private Drawable normal;
    private Drawable selected;
    private Drawable pressed;
    private Drawable disabled;

    public DrawableBuilderGroup setNormal(Drawable normal) {
        this.normal = normal;
        return this;
    }

    /** The first drawable: the normal (unselected) look. */
    public DrawableBuilderGroup add(Drawable drawable) {
        return setNormal(drawable);
    }

    /** The last drawable: the selected look. */
    public DrawableBuilderGroup addLast(Drawable drawable) {
        return setSelected(drawable);
    }

    public DrawableBuilderGroup setSelected(Drawable selected) {
        this.selected = selected;
        return this;
    }

    public DrawableBuilderGroup setPressed(Drawable pressed) {
        this.pressed = pressed;
        return this;
    }

    public DrawableBuilderGroup setDisabled(Drawable disabled) {
        this.disabled = disabled;
        return this;
    }

    public Drawable build() {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            // StateListDrawable shows the first entry whose states all match, so the order of
            // adding matters: a disabled view shows this drawable even when it is also selected or
            // pressed.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (selected != null) {
            // Added before pressed, so a view that is both selected and pressed keeps the selected
            // look.
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            // The empty state set matches every view, so it has to be the last entry. Without a
            // normal drawable, a view in none of the other states matches no entry.
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
