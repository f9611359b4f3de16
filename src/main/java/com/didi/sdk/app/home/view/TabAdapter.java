/*
 * Supplies per-position tab data to HomeBottomView, which reads getCount and then the title,
 * colors, icons and icon URLs for each position. Each getter returns an empty default (0 tabs,
 * null, or -1 for no color) that subclasses override, and getColor parses color strings.
 */
package com.didi.sdk.app.home.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public abstract class TabAdapter {

    public CharSequence getTitle(int position) {
        return null;
    }

    /**
     * -1 means no color, and HomeBottomView then keeps the layout's text color.
     */
    public int getTextColor(int position) {
        return -1;
    }

    public int getTextSelectedColor(int position) {
        return -1;
    }

    public int getCount() {
        return 0;
    }

    public Drawable getIconRes(int position) {
        return null;
    }

    public Drawable getSelectedIconRes(int position) {
        return null;
    }

    public String getIconUrl(int position) {
        return null;
    }

    public String getSelectedIconUrl(int position) {
        return null;
    }

    public boolean isKeepStartUpRedDot(int position) {
        return false;
    }

    /**
     * Adds a missing leading # before parsing, so "ff8040" and "#ff8040" give the same color; a
     * null or unparsable string is caught and gives -1.
     */
    public final int getColor(String colorStr) {
        int color = -1;
        try {
            if (colorStr.startsWith("#")) {
                color = Color.parseColor(colorStr.trim());
            } else {
                color = Color.parseColor("#" + colorStr.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }
}
