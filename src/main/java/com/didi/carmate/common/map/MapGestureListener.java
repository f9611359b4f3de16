package com.didi.carmate.common.map;

import android.graphics.PointF;

import com.didi.common.map.Map;

/**
 * Gestures on a carpool map. BtsOuterMapView registers itself with the map as this listener and
 * hands every gesture on to the listeners added to it; a listener overrides only the gestures it
 * cares about. A method that returns true has consumed the gesture.
 */
public interface MapGestureListener extends Map.OnMapGestureListener {

    @Override
    default boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    default boolean onDown(float x, float y) {
        return false;
    }

    @Override
    default boolean onFling(float x, float y) {
        return false;
    }

    @Override
    default boolean onLongPress(float x, float y) {
        return false;
    }

    @Override
    default void onMapStable() {
    }

    @Override
    default boolean onScroll(float x, float y) {
        return false;
    }

    @Override
    default boolean onSingleTap(float x, float y) {
        return false;
    }

    @Override
    default boolean onUp(float x, float y) {
        return false;
    }

    default boolean onTwoFingerMove(PointF start, PointF end, double scale, double rotate) {
        return false;
    }

    default boolean onTwoFingerZoom(PointF start, PointF end, double startSpan, double curSpan) {
        return false;
    }

    default boolean onZoom(PointF start, PointF end, double startSpan, double curSpan) {
        return false;
    }
}
