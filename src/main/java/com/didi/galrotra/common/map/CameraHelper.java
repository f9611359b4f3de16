/*
 * Moves the map camera so that a set of points and map elements fits in view, counting the
 * on-screen extent of marker icons. BoundsBuilder keeps a plain latitude/longitude min/max box.
 * CameraMover gathers points, marker positions and line points into one box. When elements are
 * present, it then repeatedly converts how far marker icons reach beyond that box into pixel
 * padding and moves the camera again, until the padding settles or the pass limit is reached.
 */
package com.didi.galrotra.common.map;

import android.graphics.PointF;

import com.didi.common.map.Projection;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.Marker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

/**
 * Map移动控制的帮助类
 */
public class CameraHelper {
    /**
     * The box starts from the first included point instead of zeros, so an all-negative set of
     * coordinates is not pulled toward 0; build before any include yields a box at (0, 0).
     */
    public static final class BoundsBuilder {

        private double west = 0.0;
        private double east = 0.0;
        private double north = 0.0;
        private double south = 0.0;

        private boolean first = true;

        public BoundsBuilder includeAll(List<LatLng> pts) {
            if (!CollectionUtil.isEmpty(pts)) {
                for (LatLng pt : pts) {
                    include(pt);
                }
            }
            return this;
        }

        public BoundsBuilder include(LatLng pt) {
            if (first) {
                west = pt.longitude;
                east = pt.longitude;
                south = pt.latitude;
                north = pt.latitude;
                first = false;
            } else {
                west = Math.min(west, pt.longitude);
                east = Math.max(east, pt.longitude);
                south = Math.min(south, pt.latitude);
                north = Math.max(north, pt.latitude);
            }
            return this;
        }

        public LatLngBounds build() {
            LatLng sw = new LatLng(south, west);
            LatLng ne = new LatLng(north, east);
            return new LatLngBounds(sw, ne);
        }
    }

    public static class CameraMover {

        // 像素误差，小于此误差的放大缩小过程将被忽略
        private static final int TOLERANCE_PX = 3;
        /**
         * Caps moveLoop passes; loopCount is never reset, so one CameraMover performs at most five
         * passes in total.
         */
        private static final int MAX_LOOP_COUNT = 5;

        private static final String TAG = "CameraMover";

        private BtsMapView mapView;

        /**
         * Padding in pixels from the previous pass, compared with the next pass to detect
         * convergence.
         */
        private int lastLeft, lastTop, lastRight, lastBottom;

        private Projection projection;
        private LatLngBounds bounds;
        private List<LatLng> points;
        private List<IMapElement> elements;
        private int loopCount = 0;

        public CameraMover(BtsMapView mapView) {
            this.mapView = mapView;
        }

        public CameraMover withPoints(List<LatLng> points) {
            this.points = points;
            return this;
        }

        public CameraMover withElements(List<IMapElement> elements) {
            this.elements = elements;
            return this;
        }

        /**
         * Only a marker's position and a line's points feed the base box; other element types are
         * ignored.
         */
        public void move() {
            if (CollectionUtil.isEmpty(points)
                    && CollectionUtil.isEmpty(elements)) {
                return;
            }
            if (mapView == null || mapView.getMap() == null || mapView.getMap().getProjection() == null) {
                return;
            }
            projection = mapView.getMap().getProjection();
            BoundsBuilder builder = new BoundsBuilder();
            if (!CollectionUtil.isEmpty(points)) {
                for (LatLng pt : this.points) {
                    builder.include(pt);
                }
            }

            if (!CollectionUtil.isEmpty(elements)) {
                for (IMapElement element : elements) {
                    if (element instanceof Marker) {
                        builder.include(((Marker) element).getPosition());
                    } else if (element instanceof Line) {
                        builder.includeAll(((Line) element).getPoints());
                    }
                }
            }
            bounds = builder.build();
            // Points alone are framed with zero margins; with elements the padded loop runs first,
            // then mapView.applyPadding is called.
            if (CollectionUtil.isEmpty(elements)) {
                CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 0, 0, 0, 0);
                mapView.moveCamera2(update);
                LogUtils2.debug(TAG, "move camera");
            } else {
                LogUtils2.debug(TAG, "loop move camera");
                moveLoop(true);
                mapView.applyPadding();
            }
        }

        /**
         * means forces at least a second pass. Each pass grows the base box by every marker's
         * bounder points, turns the shift of each corner into screen pixels plus one, sets that as
         * extra padding over the span, and moves to the unchanged base box. Example: lastLeft 38
         * and left 40, with the other sides within 3 px, stops the recursion.
         */
        private void moveLoop(boolean means) {
            if (loopCount < MAX_LOOP_COUNT) {
                loopCount++;
                LogUtils2.debug(TAG, "loop move camera " + loopCount);
                int left, right, top, bottom;
                BoundsBuilder builder = new BoundsBuilder();
                builder.include(bounds.southwest);
                builder.include(bounds.northeast);
                for (IMapElement element : elements) {
                    if (element instanceof Marker) {
                        builder.includeAll(element.getBounderPoints());
                    }
                }
                LatLngBounds newBounds = builder.build();

                if (!bounds.southwest.equals(newBounds.southwest)) {
                    PointF p1 = projection.toScreenLocation(bounds.southwest);
                    PointF p2 = projection.toScreenLocation(newBounds.southwest);
                    // The south-west overhang gives left and bottom padding; the north-east
                    // overhang gives right and top.
                    left = (int) Math.abs(p1.x - p2.x) + 1;
                    bottom = (int) Math.abs(p1.y - p2.y) + 1;
                } else {
                    left = bottom = 0;
                }

                if (!bounds.northeast.equals(newBounds.northeast)) {
                    PointF p1 = projection.toScreenLocation(bounds.northeast);
                    PointF p2 = projection.toScreenLocation(newBounds.northeast);
                    right = (int) Math.abs(p2.x - p1.x) + 1;
                    top = (int) Math.abs(p2.y - p1.y) + 1;
                } else {
                    right = top = 0;
                }

                mapView.getMap().setPadding(mapView.getSpan().left + left, mapView.getSpan().top + top,
                        mapView.getSpan().right + right, mapView.getSpan().bottom + bottom);
                CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 0, 0, 0, 0);
                mapView.moveCamera2(update);

                if (means
                        || Math.abs(lastLeft - left) > TOLERANCE_PX
                        || Math.abs(lastRight - right) > TOLERANCE_PX
                        || Math.abs(lastTop - top) > TOLERANCE_PX
                        || Math.abs(lastBottom - bottom) > TOLERANCE_PX) {
                    LogUtils2.debug(TAG, "left=" + left
                            + "; right=" + right
                            + "; top=" + top
                            + "; bottom=" + bottom);
                    lastLeft = left;
                    lastRight = right;
                    lastTop = top;
                    lastBottom = bottom;
                    moveLoop(false);
                }
            }
        }
    }
}
