/*
 * Collects an icon's size, margins and color resource through chained setters, turning each size
 * into whole pixels when it is set, and build passes the stored values to a new IconStyle. A later
 * call to the same setter overwrites the earlier one, and each build makes a fresh style from the
 * current fields.
 */
package com.didi.carmate.widget.ui;

import android.content.Context;
import android.support.annotation.ColorRes;

/**
 * Builds an {@link IconStyle}; sizes given with dp true are in dp, else in px. Unset sizes stay
 * 0 (the icon view keeps its own).
 */
public class IconStyleBuilder {
    private final Context context;
    private int width;
    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    /**
     * Stored as the resource id itself and not resolved to a color here.
     */
    private int colorRes;

    public IconStyleBuilder(Context context) {
        this.context = context;
    }

    public IconStyleBuilder setWidth(float width, boolean dp) {
        this.width = toPx(width, dp);
        return this;
    }

    public IconStyleBuilder setHeight(float height, boolean dp) {
        this.height = toPx(height, dp);
        return this;
    }

    public IconStyleBuilder setMargins(float left, float top, float right, float bottom, boolean dp) {
        marginLeft = toPx(left, dp);
        marginTop = toPx(top, dp);
        marginRight = toPx(right, dp);
        marginBottom = toPx(bottom, dp);
        return this;
    }

    public IconStyleBuilder setColor(@ColorRes int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public IconStyle build() {
        return new IconStyle(width, height, marginLeft, marginTop, marginRight, marginBottom, colorRes);
    }

    private int toPx(float value, boolean dp) {
        // In dp mode the value is rounded half up: at density 1.5, 5 dp gives 7.5 + 0.5 = 8.0 and
        // so 8 px. In px mode the cast truncates, so 10.9 becomes 10.
        return (int) (dp ? value * context.getResources().getDisplayMetrics().density + 0.5f : value);
    }
}
