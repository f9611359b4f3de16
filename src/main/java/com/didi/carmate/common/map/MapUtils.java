/*
 * Callbacks for changes to the map's padding and best-view padding, plus static helpers for a
 * route line and for best view and markers. drawLine builds its options through lineOptions and
 * adds the line to the map only when there are at least two points. zoomToElements and
 * refreshMarkers pass their arguments straight to BtsMapDrawer. MapPadding carries the four edge
 * values that both callbacks receive.
 */
package com.didi.carmate.common.map;

import android.graphics.Color;

import com.didi.carmate.common.map.model.CoorPt;
import com.didi.carmate.common.map.util.PointMarker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.common.map.Map;
import com.didi.common.map.a.i;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;

import java.util.List;

/**
 * 地图边距变化的回调：地图可视区域的边距（padding）与最佳视野边距。
 */
public interface MapUtils {

    void onMapMarginChanged(MapPadding padding);

    void onBestViewMarginChanged(MapPadding padding);

    /** 按点画一条路线(步行线等), 不足两点时为null */
    static Line drawLine(Map map, List<CoorPt> pts) {
        // The options are built first so the point count can be checked on them; an empty list
        // gives zero points.
        LineOptions options = lineOptions(pts);
        // With fewer than two points map.addLine is not called and the result is null, so callers
        // must check it.
        return options.getPoints().size() < 2 ? null : map.addLine(options);
    }

    /** 路线的样式和点, 画好的线用setOptions换点 */
    static LineOptions lineOptions(List<CoorPt> pts) {
        LineOptions options = new LineOptions();
        // The width is given in dp and converted to px, so the line has the same physical
        // thickness on every screen density.
        options.width(ScreenUtils.dp2px(11));
        options.color(Color.parseColor("#7db6f2"));
        // Each CoorPt becomes one LatLng in list order, which is the order the line is drawn in. A
        // null list throws here.
        for (CoorPt pt : pts) {
            options.add(new LatLng(pt.getLat(), pt.getLng()));
        }
        return options;
    }

    static void zoomToElements(List<i> elements, BtsMapView mapView) {
        BtsMapDrawer.zoomToBestView(elements, mapView);
    }

    static void refreshMarkers(List<? extends PointMarker> markers) {
        BtsMapDrawer.refreshMarkers(markers);
    }

    /**
     * 地图四边的边距，单位 px。
     */
    class MapPadding {
        /**
         * The fields are public and mutable, and the getters read the same values, so a receiver
         * can change the padding in place.
         */
        public int left;
        public int top;
        public int right;
        public int bottom;

        public MapPadding() {
        }

        public MapPadding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        @Override
        public String toString() {
            return "left->" + left + ",top->" + top + ",right->" + right + ",bottom->" + bottom;
        }
    }
}
