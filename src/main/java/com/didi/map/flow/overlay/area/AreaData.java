/*
 * Plain data for one map area: its outline points, its fill and stroke colours as colour ints, and
 * its stroke width; CarAreaScene draws each one as a polygon.
 */
package com.didi.map.flow.overlay.area;

import android.support.annotation.ColorInt;

import com.didi.common.map.model.LatLng;

import java.util.List;

public class AreaData {
    public List<LatLng> points;
    @ColorInt
    public int fillColor;
    @ColorInt
    public int strokeColor;

    public int strokeWidth;
}
