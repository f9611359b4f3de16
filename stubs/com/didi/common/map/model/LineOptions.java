/*
 * Stand-in for the map SDK's line options (com.didi.common.map.model.LineOptions): the points,
 * width and colour of a line. Each setter returns this.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The arrow, end, join, spacing and dotted settings are only stored and have no getter. getPoints
 * hands out the live list, which Line.setPoints clears and refills; the list form of add ignores a
 * null list but, like the other add methods, keeps null points.
 */
public class LineOptions extends IMapElementOptions {
    private final List<LatLng> points = new ArrayList<>();
    private double width = 10;
    private long color = 0xFF3CBCA3L;
    private int type;
    private int lineEndType;
    private int lineJoinType;
    private float spacing;
    private boolean directionArrow;
    private boolean turnArrow;
    private int dottedResType;
    private MultiColorLineInfo[] multiColorLineInfo;

    public LineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public LineOptions add(LatLng... pts) {
        for (LatLng p : pts) {
            points.add(p);
        }
        return this;
    }

    public LineOptions add(List<LatLng> pts) {
        if (pts != null) {
            points.addAll(pts);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> pts) {
        points.clear();
        add(pts);
    }

    public LineOptions dottedResType(int resType) {
        dottedResType = resType;
        return this;
    }

    public LineOptions multiColorLineInfo(MultiColorLineInfo[] info) {
        multiColorLineInfo = info;
        return this;
    }

    public MultiColorLineInfo[] getMultiColorLineInfo() {
        return multiColorLineInfo;
    }

    public LineOptions width(double width) {
        this.width = width;
        return this;
    }

    public double getWidth() {
        return width;
    }

    public LineOptions color(long color) {
        this.color = color;
        return this;
    }

    public long getColor() {
        return color;
    }

    public LineOptions type(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public LineOptions lineEndType(int lineEndType) {
        this.lineEndType = lineEndType;
        return this;
    }

    public LineOptions lineJoinType(int lineJoinType) {
        this.lineJoinType = lineJoinType;
        return this;
    }

    public LineOptions spacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public LineOptions directionArrow(boolean directionArrow) {
        this.directionArrow = directionArrow;
        return this;
    }

    public LineOptions turnArrow(boolean turnArrow) {
        this.turnArrow = turnArrow;
        return this;
    }

    @Override
    public LineOptions zIndex(int zIndex) {
        super.zIndex(zIndex);
        return this;
    }

    @Override
    public LineOptions visible(boolean visible) {
        super.visible(visible);
        return this;
    }

    @Override
    public LineOptions clickable(boolean clickable) {
        super.clickable(clickable);
        return this;
    }

    /** From point pointIndex on, the line takes colour colorIndex. */
    public static class MultiColorLineInfo {
        public int pointIndex;
        public int colorIndex;
    }
}
